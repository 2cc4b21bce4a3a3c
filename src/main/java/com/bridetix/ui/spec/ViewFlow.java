/*
 * Holds one child per adapter page and leaves only the chosen one VISIBLE; the others are
 * INVISIBLE, so they keep their layout. A sideways drag past the touch slop is taken from the
 * children, and on release it steps one page. Each switch is reported to the FlowIndicator once
 * one is set.
 */
package com.bridetix.ui.spec;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Holds every page of its adapter (all laid out) and shows one; a horizontal swipe or
 * setSelection switches.
 */
public class ViewFlow extends FrameLayout {
	private FlowIndicator mIndicator;
	private int mCurrent = 0;
	private float mDownX;
	private int mSlop;

	public ViewFlow(Context context) {
		super(context);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		setSelection(initialPosition);
	}

	/**
	 * Call this after setAdapter: the indicator is told the current page at once, and getChildAt
	 * returns null while there are no children.
	 */
	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewFlow(this);
		indicator.onSwitched(getChildAt(mCurrent), mCurrent);
	}

	/**
	 * A position outside 0..childCount-1 leaves every page hidden.
	 */
	public void setSelection(int position) {
		mCurrent = position;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
		}
		if (mIndicator != null) {
			mIndicator.onSwitched(getChildAt(position), position);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes over the gesture only once a move drifts sideways past the slop, so taps and
		// vertical scrolling still reach the lists inside the pages.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mDownX) > mSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			// A leftward swipe (negative dx) goes to the next page and a rightward swipe goes
			// back; at either end nothing changes.
			if (dx < -mSlop && mCurrent < getChildCount() - 1) {
				setSelection(mCurrent + 1);
			} else if (dx > mSlop && mCurrent > 0) {
				setSelection(mCurrent - 1);
			}
		}
		// Returning true keeps the rest of the gesture coming here, up to the ACTION_UP that
		// decides the switch.
		return true;
	}
}
