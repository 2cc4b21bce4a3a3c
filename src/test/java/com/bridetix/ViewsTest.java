package com.bridetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridetix.bayga.MainActivity;
import com.bridetix.bayga.Player;
import com.bridetix.bayga.R;
import com.bridetix.bayga.Activitys.AppRing;
import com.bridetix.bayga.Activitys.AppSetting;
import com.bridetix.bayga.service.PlayList;
import com.bridetix.ui.lyric.LyricView;
import com.bridetix.unit.commonType.plyList;
import com.bridetix.unit.consts.global;
import com.bridetix.unit.uyghurJoin;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.w3c.dom.Node;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private Player player;

	@Before
	public void setUp() throws Exception {
		TestUtil.reset();
	}

	@After
	public void tearDown() {
		if (player != null)
			player.onBackPressed();
	}

	private static MainActivity main(int page) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		return TestUtil.startMain(i.putExtra("currentId", page));
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private static void swipe(Activity a, float from, float to) {
		View v = a.findViewById(R.id.viewflow);
		long t = SystemClock.uptimeMillis();
		float[] xs = { from, (from + to) / 2, to };
		for (int i = 0; i < 3; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? 0 : i == 1 ? 2 : 1, xs[i], 100, 0));
	}

	private static int page(Activity a) {
		ViewGroup flow = (ViewGroup) a.findViewById(R.id.viewflow);
		int shown = -1;
		for (int i = 0; i < flow.getChildCount(); i++)
			if (flow.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertEquals(-1, shown);
				shown = i;
			}
		return shown;
	}

	private static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog
				? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** The newest panel MainActivity stacked (below the mini bar and the popup list). */
	private static ListView panelList(MainActivity m, int id) throws Exception {
		ViewGroup w = (ViewGroup) m.findViewById(R.id.mainWindow);
		final ListView l = (ListView) w.getChildAt(w.getChildCount() - 3).findViewById(id);
		TestUtil.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
		return l;
	}

	/** Songs of category 4: row 0 has no lyrics, row 1 has. */
	private static ListView ctypeSongs(MainActivity m) throws Exception {
		((ViewGroup) m.findViewById(R.id.viewflow)).getChildAt(2).findViewWithTag("4").performClick();
		return panelList(m, R.id.list);
	}

	/** Plays the row (none with no list) and opens the Player from the mini bar. */
	private Player play(MainActivity m, ListView l, int row) throws Exception {
		if (l != null) {
			l.performItemClick(null, row, row);
			TestUtil.waitFor(() -> global.mService.GetIsPlay());
		}
		m.findViewById(R.id.mb_container).performClick();
		return player = next(m, Player.class);
	}

	private static String attr(ListView l, int row, String name) {
		return ((Node) l.getAdapter().getItem(row)).getAttributes().getNamedItem(name).getNodeValue();
	}

	private static int drawn(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static boolean shaped(String s) {
		return s.chars().anyMatch(c -> c >= 0xfb50);
	}

	@Test
	public void tabsFollowExtraClicksAndSwipes() {
		MainActivity m = main(2);
		View[] tabs = { m.findViewById(R.id.home_item_1), m.findViewById(R.id.home_item_2),
				m.findViewById(R.id.home_item_3) };
		assertEquals(2, page(m));
		assertTrue(tabs[2].isSelected());
		tabs[0].performClick();
		assertEquals(0, page(m));
		swipe(m, 300, 20);
		assertEquals(1, page(m));
		assertTrue(!tabs[0].isSelected() && tabs[1].isSelected() && !tabs[2].isSelected());
		swipe(m, 20, 300);
		swipe(m, 20, 300);
		assertEquals(0, page(m));
		assertTrue(tabs[0].isSelected() && !tabs[1].isSelected());
	}

	@Test
	public void playerPagesSwitchBySwipe() throws Exception {
		Player p = play(main(2), null, -1);
		assertEquals(0, page(p));
		assertEquals(R.drawable.ic_playing_point_current, drawn(p, R.id.indec1));
		swipe(p, 300, 20);
		assertEquals(1, page(p));
		assertEquals(R.drawable.ic_playing_point_current, drawn(p, R.id.indec2));
		assertEquals(R.drawable.ic_playing_point_ash, drawn(p, R.id.indec1));
	}

	@Test
	public void lyricsShowTheLineOfThePlayTime() throws Exception {
		MainActivity m = main(2);
		ListView songs = ctypeSongs(m);
		final Player p = play(m, songs, 1);
		final LyricView lv = (LyricView) p.findViewById(R.id.player2_music_lyric2);
		TestUtil.waitFor(() -> LyricView.lrc_map.size() == 2
				&& text(p, R.id.player_music_lyric).equals(uyghurJoin.AylanK(LyricView.lrc_map.get(1).tlrc)));
		assertEquals(1, lv.lrcIndex);
		// paused at 0:01+, back to the start, then on again: the first line is current
		View pp = p.findViewById(R.id.player_music_play_control);
		pp.performClick();
		SeekBar bar = (SeekBar) p.findViewById(R.id.player_music_progress_bar);
		bar.setProgress(0);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		TestUtil.idle(50);
		pp.performClick();
		TestUtil.waitFor(() -> lv.lrcIndex == 0);
		// the next song has no lyrics
		songs.performItemClick(null, 0, 0);
		final String title = uyghurJoin.AylanK(attr(songs, 0, "title"));
		TestUtil.waitFor(() -> text(p, R.id.playing_item2_title).equals(title));
		TestUtil.idle(500);
		assertEquals(0, LyricView.lrc_map.size());
		assertEquals(text(p, R.id.playing_item1_title), title);
	}

	@Test
	public void textModesFollowSettings() throws Exception {
		MainActivity m = main(0);
		String hint = m.getString(R.string.c_search_hint);
		assertTrue(shaped(text(m, R.id.search_bar_et)));
		setting(m, R.id.set_use_ULY, s -> shaped(s));
		assertEquals("izdesh", text(m, R.id.search_bar_et));
		setting(m, R.id.set_use_ULY, s -> s.chars().allMatch(c -> c < 0x600), R.id.set_use_basic_charachter);
		assertEquals(hint, text(m, R.id.search_bar_et));
		setting(m, 0, s -> s.equals(m.getString(R.string.clean_buff_suc)));
	}

	/** Opens the settings from the main screen, cleans the cache (its toast must pass), ticks rows and goes back. */
	private static void setting(MainActivity m, int row, java.util.function.Predicate<String> toast, int... more)
			throws Exception {
		((ViewGroup) m.findViewById(R.id.viewflow)).getChildAt(1).findViewWithTag("5").performClick();
		AppSetting s = next(m, AppSetting.class);
		ShadowToast.reset();
		s.findViewById(R.id.clean_buffer).performClick();
		TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(toast.test(ShadowToast.getTextOfLatestToast()));
		if (row != 0)
			s.findViewById(row).performClick();
		for (int id : more)
			s.findViewById(id).performClick();
		s.onBackPressed();
	}

	@Test
	public void messageBoxesShowTextAndSureActsOnlyOnSure() throws Exception {
		MainActivity m = main(1);
		m.findViewById(R.id.my_home_ring).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(uyghurJoin.AylanK(m.getString(R.string.err_no_card)), text(d, R.id.dialog_title));
		d.findViewById(R.id.only_sure).performClick();
		assertFalse(d.isShowing());
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
		m.findViewById(R.id.my_home_ring).performClick();
		AppRing ring = next(m, AppRing.class);
		ListView rings = (ListView) ring.findViewById(R.id.ting_plaza_search_list);
		TestUtil.waitFor(() -> rings.getAdapter() != null);
		rings.performItemClick(null, 0, 0);
		for (int button : new int[] { R.id.cancel, R.id.sure }) {
			ring.findViewById(R.id.btn_reload).performClick();
			d = ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing() && d.findViewById(R.id.button_sure).getVisibility() == View.GONE);
			assertTrue(shaped(text(d, R.id.dialog_title)));
			assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
			d.findViewById(button).performClick();
			assertFalse(d.isShowing());
		}
		assertEquals("R1", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void shareSendsByChosenChannelAndDeletesFromLocalList() throws Exception {
		MainActivity m = main(2);
		ListView songs = ctypeSongs(m);
		Player p = play(m, songs, 1);
		p.getWindow().getDecorView().findViewWithTag("2").performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView channels = (ListView) d.findViewById(R.id.choice_list);
		assertEquals(3, channels.getAdapter().getCount());
		channels.performItemClick(null, 1, 1);
		d.findViewById(R.id.sure).performClick();
		Intent sent = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
		String text = ((Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith(attr(songs, 1, "title")));
		// a downloaded song: its long-press menu shares, and the delete row removes it
		plyList pl = new plyList();
		pl.id = 10;
		pl.musictype = 1;
		pl.title = pl.singer = pl.url = pl.lrc = pl.img = "x";
		PlayList.AddPlayList(pl);
		((ViewGroup) m.findViewById(R.id.viewflow)).getChildAt(1).findViewWithTag("2").performClick();
		ListView local = panelList(m, R.id.list);
		local.getOnItemLongClickListener().onItemLongClick(local, local.getAdapter().getView(0, null, local), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.go_share).performClick();
		d = ShadowDialog.getLatestDialog();
		((ListView) d.findViewById(R.id.choice_list)).performItemClick(null, 2, 2);
		d.findViewById(R.id.sure).performClick();
		TestUtil.idle(100);
		assertEquals(0, local.getAdapter().getCount());
		assertEquals(0, PlayList.GetPlayList("1").size());
	}

	/** Robolectric's equalizer has no presets: this one has P0 and P1, P0 in use. */
	@Implements(Equalizer.class)
	public static class TwoPresets extends ShadowEqualizer {
		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer p) {
			int param = p.order(ByteOrder.nativeOrder()).getInt(0);
			if (param == 6 || param == 7)
				return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) ((param - 6) * 2)));
			return param == 8 ? Optional.of(ByteBuffer.wrap(("P" + p.getInt(4)).getBytes())) : super.getDefaultParameter(p);
		}
	}

	@Test
	@Config(shadows = TwoPresets.class)
	public void soundDialogUsesTheChosenPreset() throws Exception {
		Player p = play(main(2), null, -1);
		for (int preset = 0; preset < 2; preset++) {
			p.findViewById(R.id.player_equalize).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			ListView presets = (ListView) d.findViewById(R.id.audio_list);
			assertEquals("P1", presets.getAdapter().getItem(1));
			assertEquals(preset, presets.getCheckedItemPosition());
			presets.performItemClick(null, 1, 1);
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void songRequestDialogClosesOnSure() throws Exception {
		Player p = play(main(2), null, -1);
		p.getWindow().getDecorView().findViewWithTag("1").performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((TextView) d.findViewById(R.id.editText)).setText("song");
		d.findViewById(R.id.sure).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void moreRowLoadsTheNextPageInItsPlace() throws Exception {
		MainActivity m = main(2);
		m.kz_show_song(null);
		final ListView l = panelList(m, R.id.list);
		assertEquals(6, l.getAdapter().getCount());
		// 12 songs, 5 a page: the more row gives its place to the next page, the last has none
		for (final int more : new int[] { 5, 10 }) {
			assertEquals("more", attr(l, more, "type"));
			l.performItemClick(null, more, more);
			assertEquals(uyghurJoin.AylanK(m.getString(R.string.c_loading)),
					text(l.getAdapter().getView(more, null, l), R.id.row_title));
			TestUtil.waitFor(() -> l.getAdapter().getCount() == Math.min(more + 6, 12));
			assertEquals("item", attr(l, more, "type"));
		}
		assertEquals("item", attr(l, 11, "type"));
	}

	@Test
	public void lrcLinesParseSortedWithSeveralTags() {
		LyricView.read("[ti:x]\n[00:03.5]b\n[00:01.25][01:00]a\r\n[00:02]");
		assertEquals(4, LyricView.lrc_map.size());
		int[] times = { 1250, 2000, 3500, 60000 };
		String[] lines = { "a", "", "b", "a" };
		for (int i = 0; i < 4; i++) {
			assertEquals(times[i], LyricView.lrc_map.get(i).time);
			assertEquals(lines[i], LyricView.lrc_map.get(i).tlrc);
		}
		LyricView.read(null);
		assertEquals(0, LyricView.lrc_map.size());
	}
}
