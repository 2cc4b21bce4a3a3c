/*
 * A NodeAdapter whose info line joins the money and company attributes; trim removes the gap when
 * one is missing, and when both are missing RowAdapter hides the line.
 */
package com.bridetix.ui.adapter;

import android.content.Context;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class RingAdapter extends NodeAdapter {

	public RingAdapter(Context context, ArrayList<Node> list) {
		super(context, list);
	}

	@Override
	String info(Node item) {
		return (attr(item, "money") + " " + attr(item, "company")).trim();
	}
}
