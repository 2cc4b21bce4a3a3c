/*
 * Subclasses only say what title and info to show for an item; getView fills list_item_row with
 * them and marks the row at selection. setSelection repaints every row through
 * notifyDataSetChanged, so the mark moves without the list being touched.
 */
package com.bridetix.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridetix.bayga.R;

import java.util.ArrayList;

/**
 * A list of rows (list_item_row: a title and an info line), one of them marked as selected.
 */
public abstract class RowAdapter<T> extends BaseAdapter {
	protected Context context;
	protected ArrayList<T> list;
	/**
	 * -1 marks no row, and so does any value outside 0..count-1.
	 */
	protected int selection = -1;

	RowAdapter(Context context, ArrayList<T> list) {
		this.context = context;
		this.list = list;
	}

	abstract String title(T item);

	abstract String info(T item);

	public void setSelection(int position) {
		selection = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflates only when no recycled view is offered, then rewrites both texts, so a reused
		// row shows nothing of its earlier item.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.list_item_row, parent, false);
		}
		T item = list.get(position);
		((TextView) view.findViewById(R.id.row_title)).setText(title(item));
		String info = info(item);
		TextView infoView = (TextView) view.findViewById(R.id.row_info);
		infoView.setText(info);
		infoView.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
		// Other rows get colour 0 so that a recycled view loses an earlier mark.
		view.setBackgroundColor(position == selection ? 0x663399ff : 0);
		return view;
	}
}
