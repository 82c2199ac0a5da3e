/*
 * Displays one piece of media whose kind and address arrive as intent extras. For "image", the URL
 * is loaded into an ImageViewer with Picasso. For "video", a com.google.android.a.a.i view is
 * created and its a method is called with a key string and this activity. The three overridden a
 * methods receive callbacks, and the one that receives a player stores it and adds the view to
 * mediaContainer.
 */
package com.evlalix.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrotec.pp3.imageview.ImageViewer;
import com.squareup.picasso.Picasso;

public class GenericMediaActivity extends com.google.android.a.a.b implements com.google.android.a.a.f,
        com.google.android.a.a.g {
    private FrameLayout mediaContainer ;
    private com.google.android.a.a.e youtubePlayer;
    private com.google.android.a.a.i youtubeView;
    private String mediaUrl ;
    private boolean playerReady;
    private String mediaType;
    private Context context ;


    /**
     * A null or unrecognised mediaType shows nothing; "image" and "video" are checked separately,
     * and only one can match.
     */
    private void showMedia(){

        if(mediaType != null){

            if(mediaType.equals("image")){
                ImageViewer iv = new ImageViewer(context);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT));
                mediaContainer.addView(iv);
                // Picasso fills the view asynchronously, so the image appears after onCreate
                // returns.
                Picasso.with(context).load(mediaUrl).into(iv);
            }
            if(mediaType.equals("video")){
                youtubeView = new com.google.android.a.a.i(context);
                // The view is not attached here; the player callback adds it to mediaContainer
                // later.
                youtubeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                youtubeView.a("YOUR_YOUTUBE_API_KEY", this);
            }


        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_viewer);
        context = this ;
        mediaContainer = (FrameLayout) findViewById(R.id.mediaContainer);
        Bundle extras = getIntent().getExtras() ;
        // The keys are "mediaType" and "mediaURL", the latter with capital URL.
        mediaType = extras.getString("mediaType") ;
        mediaUrl = extras.getString("mediaURL") ;
        showMedia();
    }
    @Override
    public void onBackPressed() {
        // The extras are removed before finishing so this intent no longer carries them if it is
        // reused.
        getIntent().removeExtra("mediaURL");
        getIntent().removeExtra("mediaType");
        finish() ;
        super.onBackPressed();
    }

    @Override
    public void a(com.google.android.a.a.h provider, com.google.android.a.a.d result) {
    }

    @Override
    public void a(com.google.android.a.a.h provider, com.google.android.a.a.e player, boolean wasRestored) {
        // The player and the address must both be non-null for the calls on it to run. The call
        // taking mediaUrl is skipped when wasRestored is true.
        youtubePlayer = player ;
        if(youtubePlayer != null && mediaUrl != null) {
            player.a(this);
            player.a(true);
            if(!wasRestored)
                player.a(mediaUrl);
        }
        // The view is added to the container even when the player is null.
        mediaContainer.addView(youtubeView);
    }

    @Override
    public void a(boolean ready) {
        // Only records the flag; no shown code reads playerReady.
        this.playerReady = ready ;
    }
}
