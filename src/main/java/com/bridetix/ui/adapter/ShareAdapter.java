/*
 * Starts with three string rows, each titled by the string itself with empty info, so no info line
 * shows. The first row starts marked; GetCurrentIndex reads the mark, and SetIndexCurr moves it
 * and repaints.
 */
package com.bridetix.ui.adapter;

import android.content.Context;

import com.bridetix.bayga.R;

import java.util.ArrayList;

/**
 * The share channels, in the order ShareHelper reads them: SMS, other apps, delete
 * (UDialogShare.ACTION_DEL).
 */
public class ShareAdapter extends RowAdapter<String> {

	public ShareAdapter(Context context) {
		super(context, new ArrayList<String>());
		list.add(context.getString(R.string.c_share_sms));
		list.add(context.getString(R.string.c_share_other));
		list.add(context.getString(R.string.c_share_del));
		selection = 0;
	}

	@Override
	String title(String item) {
		return item;
	}

	@Override
	String info(String item) {
		return "";
	}

	public int GetCurrentIndex() {
		return selection;
	}

	public void SetIndexCurr(int position) {
		setSelection(position);
	}
}
