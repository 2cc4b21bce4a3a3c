/*
 * Loads the settings from the "setting" preferences once into global.set_list and serves that copy
 * afterwards. UpdateSetList writes every flag back and replaces the copy. Later getSetList calls
 * then see the new values without reading the preferences again.
 */
package com.bridetix.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridetix.bayga.ContextUtil;
import com.bridetix.unit.commonType.setList;
import com.bridetix.unit.consts.global;

/**
 * The settings of AppSetting, kept in SharedPreferences and cached in global.set_list.
 */
public class SettingHelper {

	private static SharedPreferences getPref() {
		return ContextUtil.getInstance().getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	public static setList getSetList() {
		// The preferences are read only while the cache is empty; after that, changes made to the
		// stored values by other code are not seen.
		if (global.set_list == null) {
			SharedPreferences sp = getPref();
			setList list = new setList();
			// The defaults apply to keys never written: images and the play notification are on,
			// and the rest are off.
			list.set_showimage = sp.getBoolean("set_showimage", true);
			list.set_down_only_wifi = sp.getBoolean("set_down_only_wifi", false);
			list.set_next_to_action = sp.getBoolean("set_next_to_action", false);
			list.set_play_show_notification = sp.getBoolean("set_play_show_notification", true);
			list.set_downcomplate_auto_play = sp.getBoolean("set_downcomplate_auto_play", false);
			list.set_use_basic_charachter = sp.getBoolean("set_use_basic_charachter", false);
			list.set_use_ULY = sp.getBoolean("set_use_ULY", false);
			list.set_use_lock_screen = sp.getBoolean("set_use_lock_screen", false);
			global.set_list = list;
		}
		return global.set_list;
	}

	public static void UpdateSetList(setList list) {
		// These key names must match those read in getSetList, or a saved flag would fall back to
		// its default.
		getPref().edit()
			.putBoolean("set_showimage", list.set_showimage)
			.putBoolean("set_down_only_wifi", list.set_down_only_wifi)
			.putBoolean("set_next_to_action", list.set_next_to_action)
			.putBoolean("set_play_show_notification", list.set_play_show_notification)
			.putBoolean("set_downcomplate_auto_play", list.set_downcomplate_auto_play)
			.putBoolean("set_use_basic_charachter", list.set_use_basic_charachter)
			.putBoolean("set_use_ULY", list.set_use_ULY)
			.putBoolean("set_use_lock_screen", list.set_use_lock_screen)
			.commit();
		// The cache becomes the very object passed in, so later changes to it show through
		// getSetList.
		global.set_list = list;
	}
}
