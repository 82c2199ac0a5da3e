/*
 * Builds the whole detail screen in code from the launching intent's extras and the project's
 * properties, with no layout resource. onCreate stacks views into one vertical layout in a fixed
 * order, starts Picasso loads whose targets get the activity and a progress bar, and wraps
 * everything in a ScrollView as its last step. The fields hold the views and ad objects that the
 * listener and target classes reach through the activity reference passed to them.
 * ProjectIdentity.getProjectAccount picks which project's properties and fonts are read.
 */
package com.evlalix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.Map;

/**
 * Detail screen of one bean: the title, one text per attribute in "orderedKeys" order, then the
 * optional image and video thumbnail, and the ads when "ads_enabled" is "true".
 */
public class GenericDetailActivity extends Activity {

	/** Context -> contains current activity. */
	Context context;

	/** Holds every view of the screen. */
	LinearLayout contentLayout;

	/** Bean image, added to contentLayout once loaded. */
	ImageView mediaImage;

	/** Video thumbnail, drawn as its background. */
	View videoThumb;

	/** Image url. */
	String imageUrl;

	/** Video url. */
	String videoUrl;

	/** Ads enabled property value. */
	boolean adsEnabled;

	/** Banner ad. */
	AdView adView;

	/** Ad request. */
	AdRequest adRequest;

	/** Interstitial ad, shown on a media tap. */
	InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// The intent must carry extras holding at least "orderedKeys" and "bean"; the image, video
		// and title extras may be absent.
		Bundle extras = getIntent().getExtras();
		String[] orderedKeys = extras.getStringArray("orderedKeys");
		// A LinkedHashMap comes back as a plain Map after parceling; orderedKeys keeps the order.
		Map bean = (Map) extras.getSerializable("bean");
		imageUrl = extras.getString("imageURL");
		videoUrl = extras.getString("videoURL");
		String videoDefaultImage = extras.getString("videoDefaultImage");
		// Ads are on only when the property is exactly the string "true"; any other value or a
		// null leaves them off.
		adsEnabled = "true".equals(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "ads_enabled"));

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		TextView titleView = new TextView(context);
		titleView.setTag("detailTitle");
		titleView.setText(extras.getString("title"));
		titleView.setTypeface(Utils.loadTypeface(context, ProjectIdentity.getProjectAccount(context), "titles_font"));
		// The property needs at least four semicolon-separated integers, used in setPadding order
		// left, top, right, bottom: "10;5;10;5" gives 10 px at the sides and 5 px above and below.
		String[] paddings = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "detail_text_title_paddings").split(";");
		titleView.setPadding(Integer.valueOf(paddings[0]), Integer.valueOf(paddings[1]),
				Integer.valueOf(paddings[2]), Integer.valueOf(paddings[3]));
		titleView.setGravity(Gravity.CENTER);
		// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
		// anything it cannot parse.
		titleView.setTextColor(Color.parseColor(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context,
				"detail_title_color")));
		titleView.setBackgroundColor(Color.parseColor(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context,
				"detail_text_bg_color")));
		// The property must be a plain integer; setTextSize reads it as scaled pixels.
		titleView.setTextSize(Integer.valueOf(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context,
				"detail_title_size")));
		contentLayout.addView(titleView);

		// One text per attribute, tagged with its key; a long press copies it.
		for (String key : orderedKeys) {
			TextView attrView = new TextView(context);
			attrView.setTag(key);
			// Each value must be a String or null; a key missing from bean gives the view null
			// text.
			attrView.setText((String) bean.get(key));
			attrView.setTypeface(Utils.loadTypeface(context, ProjectIdentity.getProjectAccount(context), "text_font"));
			attrView.setOnLongClickListener(new GenericDetailLongClickListener(this));
			contentLayout.addView(attrView);
		}

		// The progress bar holds the image's place in the column while Picasso loads
		// asynchronously; ImageViewTarget gets that bar so it can deal with it when the bitmap
		// arrives.
		if (imageUrl != null) {
			ProgressBar imageProgress = new ProgressBar(context);
			contentLayout.addView(imageProgress);
			mediaImage = new ImageView(context);
			mediaImage.setOnClickListener(new MediaClickListener(this, "image", new Intent(context, GenericMediaActivity.class)));
			Picasso.with(context).load(imageUrl).into(new ImageViewTarget(this, imageProgress));
		}

		// The thumbnail view is added at once but stays GONE until its background is set, so no
		// empty space shows while loading.
		if (videoUrl != null) {
			ProgressBar videoProgress = new ProgressBar(context);
			contentLayout.addView(videoProgress);
			videoThumb = new View(context);
			videoThumb.setVisibility(View.GONE);
			videoThumb.setOnClickListener(new MediaClickListener(this, "video", new Intent(context, GenericMediaActivity.class)));
			contentLayout.addView(videoThumb);
			Picasso.with(context).load(videoDefaultImage).into(new BackgroundImageTarget(this, videoProgress, videoDefaultImage));
		}

		// The ad views come after the media views, so they sit at the bottom of the content.
		// runOnUiThread called from onCreate runs the runnable at once, since this is already the
		// UI thread.
		if (adsEnabled) {
			adRequest = new AdRequest();
			adView = new AdView(context);
			adView.setAdListener(new AdLoadedListener(this));
			contentLayout.addView(adView);
			runOnUiThread(new ContentRefreshRunnable(this));

			// The interstitial starts loading now, with the same adRequest, so it can be ready by
			// the time the user taps a media view.
			interstitialAd = new InterstitialAd(context);
			interstitialAd.setAdListener(new AdDismissListener(this));
			loadInterstitial();
		}

		// A ScrollView takes a single child, so all content goes in contentLayout and the long
		// detail text can scroll.
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(contentLayout);
		setContentView(scrollView);
	}

	/**
	 * Loads the interstitial ad.
	 */
	final void loadInterstitial() {
		// Only valid when ads are enabled: without them onCreate leaves interstitialAd and
		// adRequest null.
		interstitialAd.a(adRequest);
	}

}
