/*
 * Builds one list row showing styled text and an optional remotely loaded image. Its layout and
 * view ids arrive as a varargs array in a fixed order: layout resource, text view id, image view
 * id. getRowView reuses the given row or inflates the layout, then styles the text, starts a
 * Picasso load for the image, and sets a rounded white background.
 */
package com.evrotec.pp3.entities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotec.pp3.util.Utils;
import com.squareup.picasso.Picasso;

public class ItemView implements RowView {

	String text;
	private String tag;
	Context context;
	/**
	 * Index 0 is the layout resource, 1 the text view id and 2 the image view id, so getRowView
	 * needs at least three entries here.
	 */
	private Integer[] layoutIds;
	private String imageUrl;
	private String label;
	private String description;
	private String note;

	public ItemView(String txt, String tag, String imgUrl, Context ctx,
			String note, Integer... layoutId) {

		layoutIds = layoutId;
		text = txt;
		this.tag = tag;
		context = ctx;
		imageUrl = imgUrl;
		this.note = note;
	}

	@Override
	public View getRowView(View convertView, LayoutInflater inflater) {

		// The layout is inflated only when no recycled row is passed; the parent argument is then
		// null, so the inflated root itself is returned.
		if (convertView == null)
			convertView = inflater.inflate(getLayoutId(),
					(ViewGroup) convertView);

		convertView.setBackgroundColor(Color.WHITE);
		TextView textView = (TextView) convertView
				.findViewById(layoutIds[1]);
		textView.setText(text);
		// A new random palette color is picked on every bind, so the same row can change text
		// color each time it is rebound.
		textView.setTextColor(Utils.randomColor(context));
		
		textView.setPadding(30, 30, 30, 30);
		textView.setTextSize(25f);
		textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "black_jack.ttf"));
		
		ImageView imgView = (ImageView) convertView
				.findViewById(layoutIds[2]);
		// The image starts hidden at 200x200 pixels; ImageBackgroundTarget receives the view and shows it.
		imgView.setVisibility(View.GONE);
		imgView.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
		imgView.setPadding(30, 30, 30, 30);
		// With no image URL the image view stays hidden.
		if (imageUrl != null && imgView!=null)
			Picasso.with(context).load(imageUrl).into(new ImageBackgroundTarget(this, imgView));

		// This rounded white drawable replaces the plain white background set at the top of the
		// method.
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.WHITE); // Changes this drawbale to use a single color
									// instead of a gradient
		gd.setCornerRadius(10);
		convertView.setBackgroundDrawable(gd);

		return convertView;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public int getLayoutId() {
		return layoutIds[0];
	}

}
