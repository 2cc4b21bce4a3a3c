/*
 * Takes a search term from the text field's editor action, the search button or a tap on a past
 * query. Each of these goes through search, which hands the term to the main screen and closes
 * this screen.
 */
package com.bridetix.bayga.Activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetix.bayga.R;
import com.bridetix.helper.SearchHistoryHelper;
import com.bridetix.unit.FontController;
import com.bridetix.unit.consts.global;

/**
 * Takes a query, or a pick from the search history, hands it to the main screen and closes.
 */
public class Search extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_search_layout);
		((TextView) findViewById(R.id.title_bar_title)).setText(R.string.e_search);
		findViewById(R.id.title_bar_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final EditText edit = (EditText) findViewById(R.id.search_edit);
		edit.setTypeface(FontController.getTypeface());
		// Any editor action, whatever its id, runs the search; returning true marks the action as
		// handled.
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search(v.getText().toString());
				return true;
			}
		});
		findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(edit.getText().toString());
			}
		});
		ListView list = (ListView) findViewById(R.id.search_history_list);
		// History rows come from SearchHistoryHelper in their stored order, with the most recent
		// first.
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.ui_search_history_item,
				R.id.search_history_text, SearchHistoryHelper.getHistory()));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The text of the tapped row is sent exactly as it is shown.
				search(parent.getItemAtPosition(position).toString());
			}
		});
	}

	/**
	 * An empty query is passed on like any other. global.mMain is used without a null check, so
	 * the main screen must already exist.
	 */
	private void search(String q) {
		global.mMain.showSearch(q);
		finish();
	}
}
