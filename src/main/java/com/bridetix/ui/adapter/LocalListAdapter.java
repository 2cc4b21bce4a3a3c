/*
 * Rows of plyList records showing the title over the singer; the singer line hides when it is
 * empty.
 */
package com.bridetix.ui.adapter;

import android.content.Context;

import com.bridetix.unit.commonType.plyList;

import java.util.ArrayList;

public class LocalListAdapter extends RowAdapter<plyList> {

	public LocalListAdapter(Context context, ArrayList<plyList> list) {
		super(context, list);
	}

	@Override
	String title(plyList item) {
		return item.title;
	}

	@Override
	String info(plyList item) {
		return item.singer;
	}

	/**
	 * Returns the list the adapter itself draws from, so a caller who edits it must call
	 * notifyDataSetChanged afterwards.
	 */
	public ArrayList<plyList> getList() {
		return list;
	}

	public void setSelectedIndex(int position) {
		setSelection(position);
	}
}
