/*
 * Copies the text of a long-pressed TextView to the system clipboard and confirms it with a short
 * toast. Before Honeycomb it uses the legacy text-only clipboard; from Honeycomb on it stores a
 * plain-text ClipData as the primary clip. It holds the owning detail activity to reach the
 * clipboard service and that activity's context field.
 */
package com.evlalix.ui;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The Class GenericDetailLongClickListener.
 */
class GenericDetailLongClickListener implements View.OnLongClickListener {

	/** Details View Activity reference. */
	final GenericDetailActivity activity;

	/**
	 * Instantiates a new generic detail long click listener.
	 *
	 * @param activity
	 *            the activity
	 */
	GenericDetailLongClickListener(GenericDetailActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onLongClick(View v) {
		// Assumes the listener is only attached to TextView instances; any other view type would
		// throw ClassCastException here.
		TextView txt = (TextView) v;
		String text = txt.getText().toString();
		if (text != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(text);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("text label", text);
				clipboard.setPrimaryClip(clip);
			}
			Toast.makeText(activity.context, text + " Copied", Toast.LENGTH_SHORT).show();
		}
		// Returning true consumes the long press, so the platform does not go on to show a context
		// menu for the view.
		return true;
	}

}
