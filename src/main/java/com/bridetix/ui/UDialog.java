/*
 * A styled dialog with a title and one of two button groups, chosen by onlysure. The cancel and
 * only_sure buttons here only dismiss the dialog. A layout given to the second constructor must
 * contain every id that init looks up.
 */
package com.bridetix.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bridetix.bayga.R;

public class UDialog extends Dialog {
	private boolean onlysure = false;
	private String title;

	public UDialog(Context context, String title,boolean onlysure) {
		super(context, R.style.CustomDialog);
		this.title = title;
		this.onlysure = onlysure;
		// The content view is set before init because init finds its views in this layout.
		setContentView(R.layout.dialog_layout);
		init();
	}

	public UDialog(Context context, String title, int intLayout,
			boolean onlysure) {
		super(context, R.style.CustomDialog);
		this.title = title;
		this.onlysure = onlysure;
		setContentView(intLayout);
		init();
	}

	private void init() {
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UDialog.this.dismiss();
					}
				});

		findViewById(R.id.only_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UDialog.this.dismiss();
			}
		});
		((UTextView) findViewById(R.id.dialog_title)).setText(title);

		// When onlysure is true only the button_sure group shows; otherwise only button_choice
		// shows.
		if (onlysure) {
			findViewById(R.id.button_sure).setVisibility(View.VISIBLE);
			findViewById(R.id.button_choice).setVisibility(View.GONE);
		} else {
			findViewById(R.id.button_sure).setVisibility(View.GONE);
			findViewById(R.id.button_choice).setVisibility(View.VISIBLE);
		}
		// With this set, a touch outside the dialog does not close it.
		this.setCanceledOnTouchOutside(false);
	}
}
