/*
 * Reads and writes the search history as one newline-joined string under the key "history".
 */
package com.bridetix.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridetix.bayga.ContextUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The search history, most recent first, kept in SharedPreferences as lines of one string.
 */
public class SearchHistoryHelper {

	private static SharedPreferences getPref() {
		return ContextUtil.getInstance().getSharedPreferences("search_history", Context.MODE_PRIVATE);
	}

	public static ArrayList<String> getHistory() {
		String s = getPref().getString("history", "");
		// This check is needed because splitting "" gives one empty entry.
		if (s.length() == 0)
			return new ArrayList<String>();
		return new ArrayList<String>(Arrays.asList(s.split("\n")));
	}

	public static void addHistory(String q) {
		ArrayList<String> list = getHistory();
		// Removes an equal earlier entry and then puts q first, so [b, a, c] plus a becomes [a, b,
		// c].
		list.remove(q);
		list.add(0, q);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0)
				sb.append('\n');
			sb.append(list.get(i));
		}
		getPref().edit().putString("history", sb.toString()).commit();
	}
}
