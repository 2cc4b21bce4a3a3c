/*
 * ViewFlow calls setViewFlow once when it is attached and calls onSwitched on each page change.
 */
package com.bridetix.ui.spec;

import android.view.View;

public interface FlowIndicator {
	public void onSwitched(View view, int position);

	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
