package com.bridetix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridetix.bayga.MainActivity;
import com.bridetix.bayga.R;
import com.bridetix.bayga.service.PlayList;
import com.bridetix.unit.consts.global;
import com.bridetix.unit.uyghurJoin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Node;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private MainActivity m;

	@Before
	public void setUp() throws Exception {
		TestUtil.reset();
		m = TestUtil.startMain(null);
	}

	/** Opens the new-song list and plays rows n..: the history becomes the current list. */
	private ListView online(int... rows) throws Exception {
		m.kz_show_song(null);
		RelativeLayout w = (RelativeLayout) m.findViewById(R.id.mainWindow);
		final ListView list = (ListView) w.getChildAt(w.getChildCount() - 3).findViewById(R.id.list);
		TestUtil.waitFor(() -> list.getAdapter() != null);
		for (int r : rows) {
			list.performItemClick(null, r, r);
			TestUtil.idle(50);
		}
		return list;
	}

	private String text(int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	private static String title(ListView l, int r) {
		return uyghurJoin.AylanK(((Node) l.getItemAtPosition(r)).getAttributes().getNamedItem("title").getNodeValue());
	}

	@Test
	public void play() throws Exception {
		ListView list = online(0, 1);
		assertEquals(title(list, 1), text(R.id.mb_text_trackname));
		assertTrue(global.mService.GetIsPlay());
		TestUtil.idle(1500);
		assertTrue(((SeekBar) m.findViewById(R.id.mb_progress_bar)).getProgress() > 0);
		m.findViewById(R.id.mb_control).performClick();
		assertFalse(global.mService.GetIsPlay());
		m.findViewById(R.id.mb_control).performClick();
		assertTrue(global.mService.GetIsPlay());
		m.findViewById(R.id.mb_control_next).performClick();
		TestUtil.idle(50);
		assertEquals(title(list, 0), text(R.id.mb_text_trackname));
		assertEquals(2, PlayList.GetPlayList("0").size());
	}
}
