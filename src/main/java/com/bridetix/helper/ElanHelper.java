package com.bridetix.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridetix.bayga.ContextUtil;
import com.bridetix.unit.commonType.elanList;

import java.util.ArrayList;

/**
 * The five ads of the home banner, kept between starts, and the time of the last server check.
 * Before any ads were stored, the five entries read "null" (KZElan keeps its default picture for
 * an img of "null").
 */
public class ElanHelper {
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private static SharedPreferences getPref() {
		return ContextUtil.getInstance().getSharedPreferences("elan", Context.MODE_PRIVATE);
	}

	public static ArrayList<elanList> GetElanList() {
		SharedPreferences sp = getPref();
		ArrayList<elanList> list = new ArrayList<elanList>();
		for (int i = 0; i < 5; i++) {
			list.add(new elanList(sp.getString("img" + i, "null"),
					sp.getString("action" + i, "null"),
					sp.getString("content" + i, "null")));
		}
		return list;
	}

	public static void UpdateList(ArrayList<elanList> list) {
		SharedPreferences.Editor ed = getPref().edit();
		for (int i = 0; i < list.size(); i++) {
			ed.putString("img" + i, list.get(i).img);
			ed.putString("action" + i, list.get(i).action);
			ed.putString("content" + i, list.get(i).content);
		}
		ed.commit();
	}

	/**
	 * True when a day has passed since the last time it returned true (or it never did); then
	 * the time is recorded.
	 */
	public static boolean GetIsTimeUP() {
		long now = System.currentTimeMillis();
		if (now - getPref().getLong("checktime", 0) > DAY) {
			getPref().edit().putLong("checktime", now).commit();
			return true;
		}
		return false;
	}
}
