/*
 * Maps each position to one layout id: getItem returns that id, and getView inflates a new view on
 * every call, ignoring any recycled one.
 */
package com.bridetix.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The pages of a ViewFlow, one layout each.
 */
public class PageAdapter extends BaseAdapter {
	private Context context;
	private int[] pages;

	PageAdapter(Context context, int[] pages) {
		this.context = context;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public Object getItem(int position) {
		return pages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// This suits ViewFlow, which asks once per page; passing parent with attachToRoot false
		// keeps the layout's parameters without adding the view.
		return LayoutInflater.from(context).inflate(pages[position], parent, false);
	}
}
