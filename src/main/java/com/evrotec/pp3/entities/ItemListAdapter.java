/*
 * List adapter whose items build their own rows: getView hands the recycled view and an inflater
 * to the item at that position and returns what it builds.
 */
package com.evrotec.pp3.entities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ItemListAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater inflater;
	
	public ItemListAdapter(List itemsList, Context context) {
		super();
		items = itemsList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids never tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every item must implement RowView, or this cast throws ClassCastException.
		RowView rv = (RowView) items.get(position);
		return rv.getRowView(convertView, inflater);
	}

}
