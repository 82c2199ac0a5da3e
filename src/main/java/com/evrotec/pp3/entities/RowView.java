/*
 * Item that builds or refreshes its own list row, given a recycled view (or null) and an inflater.
 */
package com.evrotec.pp3.entities;

import android.view.LayoutInflater;
import android.view.View;

public interface RowView {
	public View getRowView(View convertView, LayoutInflater inflater);
}
