/*
 * A two-dot indicator: position 0 marks the first dot as current, and any other position marks the
 * second.
 */
package com.bridetix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridetix.bayga.R;
import com.bridetix.ui.spec.FlowIndicator;
import com.bridetix.ui.spec.ViewFlow;

public class PlayerIndector extends LinearLayout implements
		FlowIndicator {

	public PlayerIndector(Context context, AttributeSet arr) {

		super(context, arr);
	}

	public PlayerIndector(Context context) {
		super(context);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
	}

	@Override
	public void onSwitched(View view, int position) {
		ImageView img1 = (ImageView) this.findViewById(R.id.indec1);
		ImageView img2 = (ImageView) this.findViewById(R.id.indec2);
		// Both dots are reset first so that only one ends up marked current.
		img1.setImageResource(R.drawable.ic_playing_point_ash);
		img2.setImageResource(R.drawable.ic_playing_point_ash);
		// Position 1, or any higher value, lights the second dot.
		if (position == 0)
			img1.setImageResource(R.drawable.ic_playing_point_current);
		else
			img2.setImageResource(R.drawable.ic_playing_point_current);

	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
	}

}
