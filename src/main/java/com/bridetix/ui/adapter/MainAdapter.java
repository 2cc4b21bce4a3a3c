package com.bridetix.ui.adapter;

import android.content.Context;

import com.bridetix.bayga.R;

/**
 * The main screen's pages: 0 search, 1 my music, 2 online.
 */
public class MainAdapter extends PageAdapter {

	public MainAdapter(Context context) {
		super(context, new int[] { R.layout.main_page_search, R.layout.main_page_my,
				R.layout.main_page_online });
	}
}
