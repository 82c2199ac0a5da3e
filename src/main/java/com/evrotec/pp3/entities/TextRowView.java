/*
 * Row that fills a recycled or newly inflated view with a label and an image, then pads it from
 * configuration. resourceIds carries, in order, the layout id, the label view id and the image
 * view id. The image is loaded from a URL through Picasso when one was given, else taken from a
 * drawable. The label color and paddings come from AppResources under the screen name.
 */
package com.evrotec.pp3.entities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotec.pp3.util.AppResources;
import com.squareup.picasso.Picasso;

public class TextRowView implements RowView {
	
	private String label;
	private Drawable icon;
	private Integer[] resourceIds;
	private Context context;
	private String imageUrl;
	private String key;
	private String screenName;
	private String textColor;
	
	/**
	 * Drawable form: imageUrl stays null, so getRowView shows this icon.
	 */
	public TextRowView(String screen, String label, Drawable icon, Context context, String key, Integer... resourceIds) {
		super();
		
		this.screenName = screen;
		this.resourceIds = resourceIds;
		this.label = label;
		this.icon = icon;
		this.context = context;
		this.key = key;
		
		this.textColor = AppResources.getProperty(screen, context, "menu_text_color");
	}
	
	/**
	 * URL form: icon stays null, so if imageUrl is also null the image view gets a null drawable.
	 */
	public TextRowView(String screen, String label, String imageUrl, Context context, String key, Integer... resourceIds) {
		super();
		
		this.resourceIds = resourceIds;
		this.screenName = screen;
		this.label = label;
		this.context = context;
		this.imageUrl = imageUrl;
		this.key = key;
		
		this.textColor = AppResources.getProperty(screen, context, "menu_text_color");
	}

	private void applyPadding(String key, Context context, LinearLayout container) {
		// Expects four integers separated by ";" in left, top, right, bottom order, as setPadding
		// takes them, e.g. "8;4;8;4". Fewer parts or non-numbers throw.
		String s = AppResources.getProperty(key, context, "menu_item_paddings");
		if (s != null && container != null) {
			String[] parts = s.split(";");
			container.setPadding(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]), Integer.valueOf(parts[2]), Integer.valueOf(parts[3]));
		}
	}
	
	@Override
	public View getRowView(View convertView, LayoutInflater inflater) {
		View newView;
		if (convertView == null) {
			// Inflate a new view
			newView = inflater.inflate(getLayoutId(), null);
		} else {
			newView = convertView;
		}
		
		// A missing label or image view is tolerated; each is filled only if it is found.
		TextView labelView = (TextView) newView.findViewById(resourceIds[1]);
		if (labelView != null) {
			labelView.setText(getLabel());
			if (textColor != null) {
				// Color.parseColor throws IllegalArgumentException on a malformed menu_text_color.
				labelView.setTextColor(Color.parseColor(textColor));
			}
		}
		
		ImageView imageView = (ImageView) newView.findViewById(resourceIds[2]);
		
		if (imageUrl != null) {
			if (imageView != null) {
				Picasso.with(context).load(imageUrl).into(imageView);
			}
		} else {
			if (imageView != null) {
				imageView.setImageDrawable(getIcon());
			}
		}
		
		if (context != null) {
			// The root of the row layout must be a LinearLayout, or this cast throws
			// ClassCastException.
			applyPadding(screenName, context, (LinearLayout) newView);
		}
		
		return newView;
	}
	
	public String getKey() {
		return key;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getLabel() {
		return label;
	}

	public int getLayoutId() {
		return this.resourceIds[0];
	}
}
