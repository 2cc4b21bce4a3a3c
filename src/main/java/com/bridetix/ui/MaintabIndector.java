/*
 * A selection indicator for the three home items: each switch clears the selected state of all
 * three, then selects the item at position. The position must be 0 to 2.
 */
package com.bridetix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bridetix.bayga.R;
import com.bridetix.ui.spec.FlowIndicator;
import com.bridetix.ui.spec.ViewFlow;

public class MaintabIndector extends LinearLayout implements FlowIndicator{

	public MaintabIndector(Context context) {
		
		super(context);
	}
	public MaintabIndector(Context context,AttributeSet arr) {
		
		super(context,arr);
	}

	@Override
	public void onSwitched(View view, int position) {
		// The three items are looked up by id on every switch, so they must be children of this
		// layout.
		View[] home_item = {
				findViewById(R.id.home_item_1),
				findViewById(R.id.home_item_2),
				findViewById(R.id.home_item_3)
				};
		for(int i=0;i<3;i++)
			home_item[i].setSelected(false);
		
		home_item[position].setSelected(true);
	}
	/**
	 * No-op; this indicator reacts only to onSwitched.
	 */
	@Override
	public void setViewFlow(ViewFlow view) {
		
	}
	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		
	}
}
