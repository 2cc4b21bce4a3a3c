/*
 * A dialog that lists share targets through a ShareAdapter. Tapping a row only records it as the
 * adapter's current index. Pressing sure copies that index into actionResult, dismisses the
 * dialog, and calls ShareHelper.SendShare with the url, title, singer and a song page link built
 * from id.
 */
package com.bridetix.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bridetix.bayga.R;
import com.bridetix.helper.ShareHelper;
import com.bridetix.ui.adapter.ShareAdapter;
import com.bridetix.unit.consts.GlobalConst;

public class UDialogShare extends Dialog {
	public static final int ACTION_DEL = 2;
	/**
	 * Stays -1 until sure is pressed, then holds the chosen adapter index.
	 */
	private int actionResult = -1;
	private String title;
	private String singer;
	private String id;
	private String url;
	private Context context;

	public UDialogShare(Context context, String title, String singer,
			String id, String url) {
		super(context, R.style.CustomDialog);
		// The layout is set before init, which looks up cancel, sure and choice_list in it.
		this.setContentView(R.layout.ui_share_layout);
		this.context = context;
		this.title = title;
		this.singer = singer;
		this.id = id;
		this.url = url;
		init();
	}

	public int getActionResult() {
		return actionResult;
	}

	private void init() {
		findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UDialogShare.this.dismiss();
					}
				});
		findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareAdapter adap = (ShareAdapter) ((ListView) UDialogShare.this
						.findViewById(R.id.choice_list)).getAdapter();
				// The index is whatever SetIndexCurr last stored when a row was tapped.
				actionResult = adap.GetCurrentIndex();
				UDialogShare.this.dismiss();
				Log.e("currindex:", String.valueOf(actionResult));
				ShareHelper sh = new ShareHelper(context);
				sh.SendShare(
						actionResult,
						url,
						title,
						singer,
						GlobalConst.HOST_URL + "show_moile_song.jsp?id="
								+ id);

			}
		});
		// The adapter is created here, which is what makes the ShareAdapter cast in the sure
		// handler hold.
		ShareAdapter adap = new ShareAdapter(this.getContext());
		ListView list = (ListView) this.findViewById(R.id.choice_list);
		list.setAdapter(adap);

		this.setCanceledOnTouchOutside(false);
		// A row tap changes only the selection; nothing is sent until sure is pressed.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((ShareAdapter) parent.getAdapter()).SetIndexCurr(position);
			}
		});

	}
}
