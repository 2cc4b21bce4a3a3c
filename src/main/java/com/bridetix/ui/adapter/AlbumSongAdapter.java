/*
 * NodeAdapter unchanged, with a public constructor for code outside this package.
 */
package com.bridetix.ui.adapter;

import android.content.Context;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * Same rows and paging as NodeAdapter; the public constructor is its only addition.
 */
public class AlbumSongAdapter extends NodeAdapter {

	public AlbumSongAdapter(Context context, ArrayList<Node> list) {
		super(context, list);
	}
}
