package com.bridetix.ui;

import android.content.Context;

/**
 * A UDialog showing a message; with onlysure false it asks, and the caller binds sure.
 */
public class UMsgBox extends UDialog {

	public UMsgBox(Context context, int resId) {
		this(context, context.getString(resId));
	}

	public UMsgBox(Context context, String msg) {
		super(context, msg, true);
	}

	public UMsgBox(Context context, String msg, boolean onlysure) {
		super(context, msg, onlysure);
	}
}
