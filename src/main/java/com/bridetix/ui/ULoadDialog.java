package com.bridetix.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.bridetix.bayga.R;

/**
 * The wait dialog shown while AsyncUtil fetches.
 */
public class ULoadDialog extends Dialog {

	public ULoadDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(new ProgressBar(context));
	}
}
