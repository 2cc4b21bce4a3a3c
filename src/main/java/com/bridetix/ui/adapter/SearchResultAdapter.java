/*
 * Behaves exactly like NodeAdapter, but can be built from other packages.
 */
package com.bridetix.ui.adapter;

import android.content.Context;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class SearchResultAdapter extends NodeAdapter {

	public SearchResultAdapter(Context context, ArrayList<Node> list) {
		super(context, list);
	}
}
