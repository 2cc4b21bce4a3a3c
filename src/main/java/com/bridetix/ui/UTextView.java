/*
 * Both constructors apply FontController's shared typeface, and this setText overload stores
 * uyghurJoin.AylanK of the string rather than the string itself, so getText returns the converted
 * form; null text is passed on as null.
 */
package com.bridetix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bridetix.unit.FontController;
import com.bridetix.unit.uyghurJoin;

/**
 * A TextView whose text goes through uyghurJoin.AylanK, drawn with the app's font.
 */
public class UTextView extends TextView {

	public UTextView(Context context) {
		super(context);
		setTypeface(FontController.getTypeface());
	}

	public UTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(FontController.getTypeface());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text == null ? null : uyghurJoin.AylanK(text.toString()), type);
	}
}
