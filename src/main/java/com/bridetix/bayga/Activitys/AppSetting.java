/*
 * Edits eight on/off settings. It loads a setList from SettingHelper and mirrors each flag into a
 * CheckedTextView, and a tap on each row toggles that row's check mark and marks the screen as
 * modified. Nothing is saved while the screen is open. On back, onBackPressed builds a new setList
 * from the check marks and saves it only if some row was tapped. Two more rows start AsyncUtil
 * tasks, one for a version query and one for cache cleaning.
 */
package com.bridetix.bayga.Activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.bridetix.bayga.R;
import com.bridetix.helper.SettingHelper;
import com.bridetix.unit.AsyncUtil;
import com.bridetix.unit.commonType.setList;
import com.bridetix.unit.consts.GlobalConst;
import com.bridetix.unit.consts.global;

public class AppSetting extends Activity {
	/**
	 * Settings as loaded on entry; onBackPressed compares the new ULY and basic-character flags
	 * against these.
	 */
	private setList list=null;
	/**
	 * Set by any row tap, even one later toggled back, so a save can run with values equal to the
	 * loaded ones.
	 */
	private boolean ismodify=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_setting_layout);
		init();
	}

	private void init() {
		list=SettingHelper.getSetList();
			((CheckedTextView)findViewById(R.id.set_showimage_check)).setChecked(list.set_showimage);
			((CheckedTextView)findViewById(R.id.set_down_only_wifi_check)).setChecked(list.set_down_only_wifi);
			((CheckedTextView)findViewById(R.id.set_next_to_action_check)).setChecked(list.set_next_to_action);
			((CheckedTextView)findViewById(R.id.set_play_show_notification_check)).setChecked(list.set_play_show_notification);
			((CheckedTextView)findViewById(R.id.set_downcomplate_auto_play_check)).setChecked(list.set_downcomplate_auto_play);
			((CheckedTextView)findViewById(R.id.set_use_basic_charachter_check)).setChecked(list.set_use_basic_charachter);
			((CheckedTextView)findViewById(R.id.set_use_ULY_check)).setChecked(list.set_use_ULY);
			((CheckedTextView)findViewById(R.id.set_use_lock_screen_check)).setChecked(list.set_use_lock_screen);
		((TextView) findViewById(R.id.title_bar_title)).setText(R.string.play_control);
		// Each row's listener flips only its own check mark; the check views are looked up by id
		// again on every tap rather than kept in fields.
		findViewById(R.id.set_showimage).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((CheckedTextView)findViewById(R.id.set_showimage_check)).setChecked(!((CheckedTextView)findViewById(R.id.set_showimage_check)).isChecked());
				ismodify=true;
			}});
		findViewById(R.id.set_down_only_wifi).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((CheckedTextView)findViewById(R.id.set_down_only_wifi_check)).setChecked(!((CheckedTextView)findViewById(R.id.set_down_only_wifi_check)).isChecked());
				ismodify=true;
			}});
		findViewById(R.id.set_next_to_action).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((CheckedTextView)findViewById(R.id.set_next_to_action_check)).setChecked(!((CheckedTextView)findViewById(R.id.set_next_to_action_check)).isChecked());
				ismodify=true;
			}});
		findViewById(R.id.set_play_show_notification).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((CheckedTextView)findViewById(R.id.set_play_show_notification_check)).setChecked(!((CheckedTextView)findViewById(R.id.set_play_show_notification_check)).isChecked());
				ismodify=true;
			}});
		findViewById(R.id.set_downcomplate_auto_play).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((CheckedTextView)findViewById(R.id.set_downcomplate_auto_play_check)).setChecked(!((CheckedTextView)findViewById(R.id.set_downcomplate_auto_play_check)).isChecked());
				ismodify=true;
			}});
		findViewById(R.id.set_use_basic_charachter).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((CheckedTextView)findViewById(R.id.set_use_basic_charachter_check)).setChecked(!((CheckedTextView)findViewById(R.id.set_use_basic_charachter_check)).isChecked());
				ismodify=true;
			}});
		findViewById(R.id.set_use_ULY).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((CheckedTextView)findViewById(R.id.set_use_ULY_check)).setChecked(!((CheckedTextView)findViewById(R.id.set_use_ULY_check)).isChecked());
				ismodify=true;
			}});
		findViewById(R.id.set_use_lock_screen).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((CheckedTextView)findViewById(R.id.set_use_lock_screen_check)).setChecked(!((CheckedTextView)findViewById(R.id.set_use_lock_screen_check)).isChecked());
				ismodify=true;
			}});
		findViewById(R.id.chkversion).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Version query and cache cleaning pass null for the three extra slots AsyncUtil
				// takes elsewhere, so the GlobalConst code alone picks the task.
				AsyncUtil util=new AsyncUtil(AppSetting.this, GlobalConst.GSL_QUERY_VERSION, null, null, null);
				util.execute();
			}});
		findViewById(R.id.clean_buffer).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AsyncUtil util=new AsyncUtil(AppSetting.this, GlobalConst.ACTION_CLEAN_CACHE, null, null, null);
				util.execute();
			}});
		findViewById(R.id.title_bar_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title bar's left view goes through onBackPressed, so leaving this way saves
				// changes just as the back key does.
				AppSetting.this.onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Reads all eight check marks into a fresh setList; this runs even when nothing changed.
		setList newlist=new setList();
		newlist.set_showimage=((CheckedTextView)findViewById(R.id.set_showimage_check)).isChecked();
		newlist.set_down_only_wifi=((CheckedTextView)findViewById(R.id.set_down_only_wifi_check)).isChecked();
		newlist.set_next_to_action=((CheckedTextView)findViewById(R.id.set_next_to_action_check)).isChecked();
		newlist.set_play_show_notification=((CheckedTextView)findViewById(R.id.set_play_show_notification_check)).isChecked();
		newlist.set_downcomplate_auto_play=((CheckedTextView)findViewById(R.id.set_downcomplate_auto_play_check)).isChecked();
		newlist.set_use_basic_charachter=((CheckedTextView)findViewById(R.id.set_use_basic_charachter_check)).isChecked();
		newlist.set_use_ULY=((CheckedTextView)findViewById(R.id.set_use_ULY_check)).isChecked();
		newlist.set_use_lock_screen=((CheckedTextView)findViewById(R.id.set_use_lock_screen_check)).isChecked();
		if (ismodify)
		{
			// If the ULY and basic-character flags both match the loaded values, only the save
			// runs. If either differs, global.mMain.init() runs after the save. Example: ULY
			// loaded true and now unchecked leads to save, then init.
			if (list.set_use_ULY==newlist.set_use_ULY&&list.set_use_basic_charachter==newlist.set_use_basic_charachter)
			{
				SettingHelper.UpdateSetList(newlist);
			}
			else
			{
				SettingHelper.UpdateSetList(newlist);
				global.mMain.init();
			}
		}
		// The screen finishes only after the save step above.
		super.onBackPressed();
	} 
}
