/*
 * read parses LRC text into the static lrc_map, which every LyricView shares and which is kept
 * sorted by time. SelectIndex turns a play position into lrcIndex, SpeedLrc measures how far
 * offsetY still has to move, and onDraw paints each line at its offset. init must run before
 * drawing because it sets the paints' typeface, colours and text size.
 */
package com.bridetix.ui.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.bridetix.unit.FontController;
import com.bridetix.unit.uyghurJoin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws the lines of an LRC text, the current one marked. Line i stands at
 * offsetY + i * (SIZEWORD + INTERVAL); y220 is where the current line belongs.
 */
public class LyricView extends View {

	public static class Sentence {
		public int time;
		public String tlrc;
	}

	public static ArrayList<Sentence> lrc_map = new ArrayList<Sentence>();

	/**
	 * Matches [mm:ss], [mm:ss.f] or [mm:ss:f]; the fraction group is optional.
	 */
	private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	public int lrcIndex = -1;
	public int y220 = 0;
	public int INTERVAL;
	private int SIZEWORD;
	private float offsetY = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Parses "[mm:ss.xx]text" lines, several tags a line; null clears. */
	public static void read(String lrc) {
		ArrayList<Sentence> list = new ArrayList<Sentence>();
		if (lrc != null) {
			// Splits on LF or CRLF so the trailing carriage returns of CRLF lines do not reach the
			// text.
			for (String line : lrc.split("\r?\n")) {
				Matcher m = TAG.matcher(line);
				ArrayList<Integer> times = new ArrayList<Integer>();
				int end = 0;
				// Takes tags only from the start of the line, one after another; end stops after
				// the last tag, and a line with no leading tag adds nothing.
				while (m.region(end, line.length()).lookingAt()) {
					// The fraction is padded and cut to three digits of milliseconds: [01:02.5]
					// gives 60000 + 2000 + 500 = 62500, [00:03.45] gives 3450, and digits past the
					// third are dropped.
					String frac = m.group(3) == null ? "0" : m.group(3);
					times.add(Integer.parseInt(m.group(1)) * 60000
							+ Integer.parseInt(m.group(2)) * 1000
							+ Integer.parseInt((frac + "00").substring(0, 3)));
					end = m.end();
				}
				// Each tag becomes its own sentence with the same text, so [00:10][00:40]x yields
				// two entries.
				for (int time : times) {
					Sentence s = new Sentence();
					s.time = time;
					s.tlrc = line.substring(end).trim();
					list.add(s);
				}
			}
			// Sorting puts the entries from multi-tag lines into time order, which SelectIndex's
			// forward scan depends on.
			Collections.sort(list, new Comparator<Sentence>() {
				@Override
				public int compare(Sentence a, Sentence b) {
					return a.time - b.time;
				}
			});
		}
		// The list is swapped in whole rather than edited, so onDraw and SelectIndex, which copy
		// the reference first, see one consistent list.
		lrc_map = list;
	}

	public void init() {
		mPaint.setTypeface(FontController.getTypeface());
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.WHITE);
		mCurrentPaint.setTypeface(FontController.getTypeface());
		mCurrentPaint.setTextAlign(Paint.Align.CENTER);
		mCurrentPaint.setColor(Color.YELLOW);
		lrcIndex = -1;
		SetTextSize();
	}

	public void SetTextSize() {
		// 18 sp in pixels; at a scaled density of 2 this gives SIZEWORD 36 and INTERVAL 18, so one
		// line takes 54 pixels.
		SIZEWORD = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		INTERVAL = SIZEWORD / 2;
		mPaint.setTextSize(SIZEWORD);
		mCurrentPaint.setTextSize(SIZEWORD);
	}

	public int getSIZEWORD() {
		return SIZEWORD;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	/** The step for the next 100 ms: a third of the way that brings the current line to y220. */
	public float SpeedLrc() {
		// For example, with offsetY 300, y220 200, lrcIndex 2 and a 54-pixel pitch, the target
		// offset is 92 and the step is (300 - 92) / 3 ≈ 69.3; a positive step means the text sits
		// below its target.
		return (offsetY - (y220 - lrcIndex * (SIZEWORD + INTERVAL))) / 3;
	}

	/** The index of the last line that starts at or before ms (-1 before the first). */
	public int SelectIndex(int ms) {
		ArrayList<Sentence> list = lrc_map;
		int index = -1;
		// Scans from the start on every call; with times 0, 5000 and 9000 and ms 6000 it stops at
		// index 1.
		while (index + 1 < list.size() && list.get(index + 1).time <= ms) {
			index++;
		}
		lrcIndex = index;
		return index;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		y220 = h / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		ArrayList<Sentence> list = lrc_map;
		for (int i = 0; i < list.size(); i++) {
			float y = offsetY + i * (SIZEWORD + INTERVAL);
			// Skips lines whose baseline is at or above the top edge, or at least one text size
			// below the bottom edge.
			if (y > 0 && y < getHeight() + SIZEWORD) {
				// The x position is the centre because init sets both paints to align text to the
				// centre; the current line uses the yellow paint.
				canvas.drawText(uyghurJoin.AylanK(list.get(i).tlrc), getWidth() / 2, y,
						i == lrcIndex ? mCurrentPaint : mPaint);
			}
		}
	}
}
