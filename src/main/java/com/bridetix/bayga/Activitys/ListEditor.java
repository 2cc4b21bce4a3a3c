/*
 * Lets the user tick rows of one play list and delete them. onCreate reads the list type from the
 * "mt" extra, then load fills the list field from PlayList with every tick cleared. The adapter
 * draws from that field, and a row tap flips that row's tick. The delete button hands the rows and
 * the handler to AsyncUtil. On message 1 the handler reloads the rows, refreshes the service's
 * list when that type is playing, and rebuilds the main screen's opener list.
 */
package com.bridetix.bayga.Activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetix.bayga.R;
import com.bridetix.bayga.service.PlayList;
import com.bridetix.ui.adapter.LocalListAdapter;
import com.bridetix.unit.AsyncUtil;
import com.bridetix.unit.FontController;
import com.bridetix.unit.commonType.plyList;
import com.bridetix.unit.consts.GlobalConst;
import com.bridetix.unit.consts.global;
import com.bridetix.unit.uyghurJoin;

import java.util.ArrayList;

/**
 * Lists the play list of type "mt" with a check per row; the delete button removes the ticked
 * rows. The rows are the editor's own copies: lrc only carries the tick ("1") that AsyncUtil 104
 * reads, and is never written back.
 */
public class ListEditor extends Activity {
	/**
	 * Type of the list being edited, passed to PlayList as a string; it is 0 when the extra is
	 * missing.
	 */
	private int mt;
	private ArrayList<plyList> list;
	private BaseAdapter adap;

	/**
	 * Runs on the main thread; only what 1 is acted on, and any other message is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				load();
				// Only the list the service is playing needs reloading there, after which its
				// index follows the playing row.
				if (global.mService != null && global.mService.GetCurrentType() == mt)
					global.mService.updatePlayList();
				if (global.mMain.getOpenerList() != null)
					global.mMain.getOpenerList().setAdapter(
							new LocalListAdapter(global.mMain, PlayList.GetPlayList(mt + "")));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_list_editor_layout);
		mt = getIntent().getIntExtra("mt", 0);
		((TextView) findViewById(R.id.title_bar_title)).setText(R.string.e_list_editor);
		findViewById(R.id.title_bar_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Every method reads the list field at call time, so load can swap in a new list and only
		// needs to notify.
		adap = new BaseAdapter() {
			public int getCount() {
				return list.size();
			}

			public Object getItem(int position) {
				return list.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.ui_list_editor_item, parent, false);
				CheckedTextView tv = (CheckedTextView) convertView;
				tv.setTypeface(FontController.getTypeface());
				tv.setText(uyghurJoin.AylanK(list.get(position).title));
				// A row counts as ticked only when its lrc equals "1"; load sets every row to "0".
				tv.setChecked(list.get(position).lrc.equals("1"));
				return convertView;
			}
		};
		// This call must come after the adapter is created, because load notifies it.
		load();
		ListView listview = (ListView) findViewById(R.id.list_editor_list);
		listview.setAdapter(adap);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				plyList p = list.get(position);
				// Flips between "0" and "1" in memory only; nothing is stored until the delete
				// runs.
				p.lrc = p.lrc.equals("1") ? "0" : "1";
				adap.notifyDataSetChanged();
			}
		});
		findViewById(R.id.list_editor_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes a new list object that holds the same row objects, with their ticks as
				// they stand now.
				new AsyncUtil(ListEditor.this, GlobalConst.ACTION_DELETE_LIST, handler, new ArrayList<plyList>(list), null).execute();
			}
		});
	}

	/**
	 * Reloads the rows from the database and clears every tick, so after a delete no row stays
	 * checked.
	 */
	private void load() {
		list = PlayList.GetPlayList(mt + "");
		for (int i = 0; i < list.size(); i++)
			list.get(i).lrc = "0";
		adap.notifyDataSetChanged();
	}
}
