/*
 * Lists rings fetched in the background by AsyncUtil for the integer "type" intent extra, and
 * reacts to taps on the list's XML nodes. A "more" node asks AsyncUtil for the next page, one
 * request at a time. An "item" node copies its attributes into the m* fields, then showPanel
 * streams its url. The confirm button reads those same fields to build a warning dialog and send
 * an SMS, and only an item tap fills them. Back and onDestroy both release the MediaPlayer.
 */
package com.bridetix.bayga.Activitys;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetix.bayga.R;
import com.bridetix.ui.UMsgBox;
import com.bridetix.ui.adapter.RingAdapter;
import com.bridetix.unit.AsyncUtil;
import com.bridetix.unit.FontController;
import com.bridetix.unit.MobileControl;
import com.bridetix.unit.consts.GlobalConst;
import com.bridetix.unit.consts.global;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class AppRing extends Activity {
	private String mTitle=null;
	private String mUrl=null;
	private String mMoney=null;
	private String mCompany=null;
	private String mTo=null;
	private String mNum=null;
	private MediaPlayer mp=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ring);
		init();
	}

	/**
	 * Shows the panel with the popup_enter animation and drops any earlier player so only one
	 * stream plays. It then prepares a new player for mUrl asynchronously, so playback starts in
	 * onPrepared, not here.
	 */
	private void showPanel() {
		View view=findViewById(R.id.ring_panel);
		view.setAnimation(AnimationUtils.loadAnimation(this, R.anim.popup_enter));
		view.setVisibility(View.VISIBLE);
		if (mp!=null)
		{
			try {
				mp.stop();
				mp.reset();
				mp.release();
			} catch (Exception e) {
			}
		}
		try {
			mp = new MediaPlayer();
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(mUrl);
			mp.prepareAsync();
		} catch (Exception e) {
		}
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		if (global.mService!=null)
		{
			if (global.mService.GetIsPlay())
			{
				global.mService.PP();
			}
		}
		((TextView)findViewById(R.id.ring_title)).setText(mTitle);
	}

	private void init() {
		((TextView) findViewById(R.id.title_bar_title)).setText(R.string.good_ring);
		findViewById(R.id.title_bar_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// With no "type" extra (-1), the list and its click handling are never set up; only the
		// title bar and the confirm button get listeners.
		int mt=getIntent().getIntExtra("type", -1);
		if (mt != -1) {
			// The list and its empty view both start hidden, and AsyncUtil receives them along
			// with the type as a string; for example, type 3 is passed as "3".
			findViewById(R.id.ting_plaza_search_list).setVisibility(View.GONE);
			findViewById(R.id.search_norsword_empty).setVisibility(View.GONE);
			ListView listview = (ListView) findViewById(R.id.ting_plaza_search_list);
			AsyncUtil util = new AsyncUtil(this, GlobalConst.GSL_RING,listview, findViewById(R.id.search_norsword_empty), mt+"");
			util.execute();
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					RingAdapter adap=(RingAdapter)parent.getAdapter();
					Node node = (Node) parent.getItemAtPosition(position);
					if (node.getAttributes().getNamedItem("type").getNodeValue().equals("more")) {
						// isMoring keeps a second page request from starting while one runs;
						// More(true) is called before the request starts, and the node's "value"
						// attribute is handed to that request.
						if (!adap.isMoring()) {
							adap.More(true);
							AsyncUtil moreUtil = new AsyncUtil(AppRing.this,GlobalConst.GSL_RING_MORE,parent.getAdapter(), node.getAttributes().getNamedItem("value").getNodeValue(),mt+"");
							moreUtil.execute();
						}
					} else if (node.getAttributes().getNamedItem("type").getNodeValue().equals("item")) {
						// All six attributes of the tapped node are stored before showPanel, which
						// plays mUrl and shows mTitle.
						adap.setSelection(position);
						NamedNodeMap attr=node.getAttributes();
						mTitle=attr.getNamedItem("title").getNodeValue();
						mUrl=attr.getNamedItem("url").getNodeValue();
						mMoney=attr.getNamedItem("money").getNodeValue();
						mCompany=attr.getNamedItem("company").getNodeValue();
						mTo=attr.getNamedItem("to").getNodeValue();
						mNum=attr.getNamedItem("num").getNodeValue();
						showPanel();
					}
				}
			});
		}
		findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					 // The dialog text is the ring_warning format filled with the stored money and
					 // company. The SMS to mTo with mNum goes out only after the user taps "sure",
					 // and a success or error toast follows from SendSMS's boolean result.
					 String content=String.format(AppRing.this.getString(R.string.ring_warning), mMoney,mCompany);
			         final UMsgBox dlg=new UMsgBox(AppRing.this,content,false);
			         dlg.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							dlg.dismiss();
							if (MobileControl.SendSMS(mTo, mNum))
							{
								FontController.showToast(R.string.send_suc);
							}
							else
							{
								FontController.showToast(R.string.send_err);
							}
						}});
			         dlg.show();
			}});
	}

	@Override
	public void onBackPressed() {
		// Stops and releases the player before finishing; any exception during teardown is
		// ignored.
		if (mp!=null)
		{
			try {
				mp.stop();
				mp.reset();
				mp.release();
			} catch (Exception e) {
			}
		}
		finish();
	}

	/**
	 * A screen closed any other way (rotation, the system) releases the player here.
	 */
	@Override
	protected void onDestroy() {
		if (mp!=null)
			mp.release();
		super.onDestroy();
	}
}
