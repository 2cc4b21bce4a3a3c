package com.bridetix.ui.adapter;

import android.content.Context;

import com.bridetix.bayga.R;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Rows of the server's item elements. The last item of type "more" asks for the next page, which
 * UpdateItems puts in its place.
 */
public class NodeAdapter extends RowAdapter<Node> {
	private boolean moring = false;

	NodeAdapter(Context context, ArrayList<Node> list) {
		super(context, list);
	}

	static String attr(Node node, String name) {
		Node a = node.getAttributes().getNamedItem(name);
		return a == null ? "" : a.getNodeValue();
	}

	@Override
	String title(Node item) {
		if (attr(item, "type").equals("more")) {
			return context.getString(moring ? R.string.c_loading : R.string.c_more);
		}
		return attr(item, "title");
	}

	@Override
	String info(Node item) {
		return attr(item, "songer");
	}

	public void More(boolean moring) {
		this.moring = moring;
		notifyDataSetChanged();
	}

	public boolean isMoring() {
		return moring;
	}

	public void UpdateItems(NodeList nodes) {
		list.remove(list.size() - 1);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add(nodes.item(i));
		}
		More(false);
	}
}
