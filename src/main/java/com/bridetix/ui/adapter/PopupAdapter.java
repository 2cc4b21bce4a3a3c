package com.bridetix.ui.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The play list rows: maps with the keys title and info.
 */
public class PopupAdapter extends RowAdapter<HashMap<String, Object>> {

	public PopupAdapter(Context context, ArrayList<HashMap<String, Object>> list, boolean local) {
		super(context, list);
	}

	@Override
	String title(HashMap<String, Object> item) {
		return (String) item.get("title");
	}

	@Override
	String info(HashMap<String, Object> item) {
		return (String) item.get("info");
	}
}
