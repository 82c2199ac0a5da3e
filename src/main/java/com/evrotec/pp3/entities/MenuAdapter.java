/*
 * Adapter for a menu list that styles each row from per-screen settings read through AppResources:
 * text size, title font, alignment for Arabic, background and text colors, and whether icons come
 * from outside the app. getView reuses or inflates a row, then fills the icon, title and badge
 * from the MenuEntry at that position.
 */
package com.evrotec.pp3.entities;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotec.pp3.util.Animations;
import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

    private ArrayList entries;
    private Context context;
    
    private int iconViewId;
    private int titleViewId;
    private int subtitleViewId;
    private int rowLayoutId;
    
    private String textSize;
    
    private String screenName;

	/**
	 * ids must hold at least four values in this order: row layout, icon view, title view,
	 * subtitle view. Fewer values throw ArrayIndexOutOfBoundsException.
	 */
	public MenuAdapter(String screen, Context context, ArrayList entries, int... ids) {
        this.context = context;
        this.screenName = screen;
        this.entries = entries;
        this.rowLayoutId = ids[0];
        this.iconViewId = ids[1];
        this.titleViewId = ids[2];
        this.subtitleViewId = ids[3];
        
        // Read once per adapter. Null keeps the layout's own size for both text views; a
        // non-integer value makes getView throw NumberFormatException.
        this.textSize = AppResources.getProperty(screen, context, "menu_text_size");
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int index) {
        return entries.get(index);
    }

    @Override
    public long getItemId(int id) {
        // The position itself serves as the id.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(this.rowLayoutId, null);
        }
        
        // The slide-in animation is attached on every call, reused rows included.
        row.setAnimation(Animations.slideWithFlag(context, "right", false));

        ImageView icon = (ImageView) row
                .findViewById(this.iconViewId);
        TextView tv = (TextView) row
                .findViewById(this.titleViewId);
        if (this.textSize != null) {
        	tv.setTextSize(Integer.valueOf(this.textSize));
        }
        tv.setTypeface(Utils.loadTypeface(context, this.screenName, "titles_font"));
        // Only app_lang "ar" right-aligns the title; any other or missing value aligns it left.
        if ("ar".equals(AppResources.getProperty(this.screenName, context, "app_lang"))) {
        	tv.setGravity(Gravity.RIGHT);
        } else {
        	tv.setGravity(Gravity.LEFT);
        }
        TextView badge = (TextView) row
                .findViewById(this.subtitleViewId);
        
        if (this.textSize != null) {
        	badge.setTextSize(Integer.valueOf(this.textSize));
        }
        
        // Color.parseColor throws IllegalArgumentException if menu_screen_bg is malformed; the
        // same holds for menu_text_color below.
        row.setBackgroundColor(Color.parseColor(AppResources.getProperty(this.screenName, context, "menu_screen_bg")));
        
        // With external_icons "true", the subtitle picks the icon. Text starting with "http" is
        // loaded as a URL, and anything else must parse as an integer resource id. A null or empty
        // subtitle leaves the icon as it is.
        if ("true".equals(AppResources.getProperty(this.screenName, context, "external_icons"))) {
	        if (((MenuEntry) getItem(position)).getSubtitle() != null && !((MenuEntry) getItem(position)).getSubtitle().equals("")) {
	        	if (!((MenuEntry) getItem(position)).getSubtitle().equals("") && ((MenuEntry) getItem(position)).getSubtitle() != null && ((MenuEntry) getItem(position)).getSubtitle().startsWith("http")) {
	        		Picasso.with(context).load(((MenuEntry) getItem(position)).getSubtitle()).into(icon);
	        	} else {
	        		Picasso.with(context).load(Integer.valueOf(((MenuEntry) getItem(position)).getSubtitle()).intValue()).into(icon);
	        	}        	
	        }
        } else {
            // With external icons off, the entry's own drawable resource id is shown and the
            // subtitle is ignored.
            icon.setImageResource(((MenuEntry) this.entries.get(position)).getIconResId());
        }
        tv.setText(((MenuEntry) this.entries.get(position)).getTitle());
        tv.setTextColor(Color.parseColor(AppResources.getProperty(this.screenName, context, "menu_text_color")));
        
        if (((MenuEntry) this.entries.get(position)).isBadgeVisible()) {
        	// The badge text comes straight from the entry, which defaults to "0".
        	badge.setText(((MenuEntry) this.entries.get(position)).getBadge());
        } else {
        	badge.setVisibility(View.GONE);
        }

        return row;
    }

}
