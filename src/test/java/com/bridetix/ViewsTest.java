/*
 * Drives the app's screens under Robolectric and checks their views, dialogs, toasts and sent
 * intents. Each test starts MainActivity on a chosen page and reaches other activities by building
 * the intent the previous one started. The helpers chain together: ctypeSongs opens a category
 * panel and waits for its list to fill, play starts a row and opens the Player, and click returns
 * the latest dialog. Song rows are DOM nodes read through attr. Lyrics are checked through
 * LyricView's static lrc_map, whose entries are time-sorted lines.
 */
package com.bridetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import com.bridetix.ui.lyric.LyricView;
import com.bridetix.unit.consts.global;
import com.bridetix.unit.uyghurJoin;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;
import java.util.function.Predicate;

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
import org.w3c.dom.Node;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	@Before
	public void setUp() throws Exception {
		// Runs before every test, so no test depends on what an earlier one left in TestUtil's
		// shared state.
		TestUtil.reset();
	}

	static MainActivity main(int page) {
		// The currentId extra picks the page MainActivity opens on, so main(2) starts on the third
		// tab.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		return TestUtil.startMain(i.putExtra("currentId", page));
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the intent that the source activity last started, then builds, sets up and returns
		// a fresh activity of the given class from it.
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** Down at from, a move half way, up at to (actions 0, 2, 1). */
	static void swipe(Activity a, float from, float to) {
		// All three events share one down time. For swipe(a, 300, 20) the x positions are 300, 160
		// and 20, so a smaller target slides toward the next page.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 3; i++)
			a.findViewById(R.id.viewflow).dispatchTouchEvent(
					MotionEvent.obtain(t, t, (3 - i) % 3, from + (to - from) * i / 2, 100, 0));
	}

	static View page(Activity a, int i) {
		return ((ViewGroup) a.findViewById(R.id.viewflow)).getChildAt(i);
	}

	/** Only page shown is visible, and only its mark (a selected tab, a current point) is on. */
	static void assertPage(Activity a, int shown, int... marks) {
		// The number of marks also sets how many pages are checked, one page for each mark.
		for (int i = 0; i < marks.length; i++) {
			View mark = a.findViewById(marks[i]);
			assertEquals(i == shown, page(a, i).isShown());
			// Image marks count as on when their drawable came from the current-point resource.
			// Any other mark counts as on when it is selected.
			assertEquals(i == shown, mark instanceof ImageView ? shadowOf(((ImageView) mark).getDrawable())
					.getCreatedFromResId() == R.drawable.ic_playing_point_current : mark.isSelected());
		}
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static boolean shaped(String s) {
		// Counts as shaped when any code point is at or above 0xFB50, the start of Unicode's
		// Arabic presentation forms, which AylanK's output uses.
		return s.chars().anyMatch(c -> c >= 0xfb50);
	}

	/** The list of the newest panel MainActivity stacked, once filled. */
	static ListView panelList(MainActivity m) throws Exception {
		ViewGroup w = (ViewGroup) m.findViewById(R.id.mainWindow);
		// Takes the child third from the end of the main window, then waits until its list has an
		// adapter with at least one row.
		ListView l = (ListView) w.getChildAt(w.getChildCount() - 3).findViewById(R.id.list);
		TestUtil.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
		return l;
	}

	/** Songs of category 4: row 0 has no lyrics, row 1 has. */
	static ListView ctypeSongs(MainActivity m) throws Exception {
		page(m, 2).findViewWithTag("4").performClick();
		return panelList(m);
	}

	static String attr(ListView l, int row, String name) {
		// Adapter items are DOM nodes, so each row field is read as a named XML attribute.
		return ((Node) l.getAdapter().getItem(row)).getAttributes().getNamedItem(name).getNodeValue();
	}

	/** Plays the row (nothing without a list) and opens the Player from the mini bar. */
	static Player play(MainActivity m, ListView l, int row) throws Exception {
		if (l != null) {
			l.performItemClick(null, row, row);
			// Blocks until the shared service reports playback, so the Player opens on a song that
			// is already playing.
			TestUtil.waitFor(() -> global.mService.GetIsPlay());
		}
		m.findViewById(R.id.mb_container).performClick();
		return next(m, Player.class);
	}

	static Dialog click(View v) {
		v.performClick();
		// Returns whichever dialog Robolectric saw shown last after the click.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void tabsFollowExtraClicksAndSwipes() {
		MainActivity m = main(2);
		int[] tabs = { R.id.home_item_1, R.id.home_item_2, R.id.home_item_3 };
		assertPage(m, 2, tabs);
		m.findViewById(R.id.home_item_1).performClick();
		assertPage(m, 0, tabs);
		// Swiping left from the first page moves to the second. The two swipes right then end on
		// page 0, so a swipe on the first page doesn't wrap around to the last page.
		swipe(m, 300, 20);
		assertPage(m, 1, tabs);
		swipe(m, 20, 300);
		swipe(m, 20, 300);
		assertPage(m, 0, tabs);
	}

	@Test
	public void playerPagesSwitchBySwipe() throws Exception {
		Player p = play(main(2), null, 0);
		assertPage(p, 0, R.id.indec1, R.id.indec2);
		swipe(p, 300, 20);
		assertPage(p, 1, R.id.indec1, R.id.indec2);
	}

	@Test
	public void lyricsShowTheLineOfThePlayTime() throws Exception {
		MainActivity m = main(2);
		ListView songs = ctypeSongs(m);
		Player p = play(m, songs, 1);
		LyricView lv = (LyricView) p.findViewById(R.id.player2_music_lyric2);
		View small = p.findViewById(R.id.player_music_lyric);
		// Waits until both lines are loaded and the small lyric view shows the second line, shaped
		// the way the app shows text.
		TestUtil.waitFor(() -> LyricView.lrc_map.size() == 2
				&& text(small).equals(uyghurJoin.AylanK(LyricView.lrc_map.get(1).tlrc)));
		assertEquals(1, lv.lrcIndex);
		// paused past 0:01, back to the start and on again: the first line is current
		View pp = p.findViewById(R.id.player_music_play_control);
		pp.performClick();
		SeekBar bar = (SeekBar) p.findViewById(R.id.player_music_progress_bar);
		// Setting the bar alone doesn't seek. Only the listener's stop-tracking callback applies
		// the new position, as a drag would.
		bar.setProgress(0);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		TestUtil.idle(50);
		pp.performClick();
		TestUtil.waitFor(() -> lv.lrcIndex == 0);
		// a song without lyrics
		songs.performItemClick(null, 0, 0);
		String title = uyghurJoin.AylanK(attr(songs, 0, "title"));
		TestUtil.waitFor(() -> text(p.findViewById(R.id.playing_item2_title)).equals(title));
		TestUtil.idle(500);
		// The extra wait lets any late lyric load finish, so an empty map means the lyrics were
		// cleared, not just slow to arrive.
		assertEquals(0, LyricView.lrc_map.size());
	}

	@Test
	public void textModesFollowSettings() throws Exception {
		MainActivity m = main(0);
		assertTrue(shaped(text(m.findViewById(R.id.search_bar_et))));
		assertEquals("\ufe91\ufea2", uyghurJoin.AylanK("\u0628\u062d")); // b joins x (Hah)
		// Each call checks the toast before ticking its rows, so a predicate tests the text mode
		// set by the call before it. Here the default mode shapes the toast, and then ULY is
		// turned on.
		setting(m, s -> shaped(s), R.id.set_use_ULY);
		assertEquals("izdesh", text(m.findViewById(R.id.search_bar_et)));
		// The toast is plain Latin under ULY. Ticking ULY again turns it off, and basic characters
		// then leave the hint as the raw resource string.
		setting(m, s -> s.chars().allMatch(c -> c < 0x600), R.id.set_use_ULY, R.id.set_use_basic_charachter);
		assertEquals(m.getString(R.string.c_search_hint), text(m.findViewById(R.id.search_bar_et)));
		setting(m, s -> s.equals(m.getString(R.string.clean_buff_suc)));
	}

	/** Settings from the main screen: cleans the cache (the toast must pass), ticks rows, goes back. */
	static void setting(MainActivity m, Predicate<String> toast, int... rows) throws Exception {
		page(m, 1).findViewWithTag("5").performClick();
		AppSetting s = next(m, AppSetting.class);
		// Cleared first so that waitFor only accepts the toast raised by this cache clean.
		ShadowToast.reset();
		s.findViewById(R.id.clean_buffer).performClick();
		TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(toast.test(ShadowToast.getTextOfLatestToast()));
		for (int id : rows)
			s.findViewById(id).performClick();
		s.onBackPressed();
	}

	@Test
	public void messageBoxesShowTextAndCancelDoesNothing() throws Exception {
		MainActivity m = main(1);
		Dialog d = click(m.findViewById(R.id.my_home_ring));
		// With no SIM operator set, the ring entry shows an error box and doesn't open AppRing.
		assertEquals(uyghurJoin.AylanK(m.getString(R.string.err_no_card)), text(d.findViewById(R.id.dialog_title)));
		d.findViewById(R.id.only_sure).performClick();
		assertFalse(d.isShowing());
		shadowOf(m.getSystemService(TelephonyManager.class)).setSimOperator("46000");
		m.findViewById(R.id.my_home_ring).performClick();
		AppRing ring = next(m, AppRing.class);
		ListView rings = (ListView) ring.findViewById(R.id.ting_plaza_search_list);
		TestUtil.waitFor(() -> rings.getAdapter() != null);
		rings.performItemClick(null, 0, 0);
		// an asking box: cancel closes it and does nothing else (sure is the ringtone test's)
		d = click(ring.findViewById(R.id.btn_reload));
		// An asking box hides its lone sure button, which is why cancel is the button looked up.
		assertTrue(d.isShowing() && d.findViewById(R.id.button_sure).getVisibility() == View.GONE);
		assertTrue(shaped(text(d.findViewById(R.id.dialog_title))));
		d.findViewById(R.id.cancel).performClick();
		assertFalse(d.isShowing());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void shareSendsByChosenChannel() throws Exception {
		MainActivity m = main(2);
		ListView songs = ctypeSongs(m);
		Player p = play(m, songs, 1);
		// The share control is found by its tag on the whole decor view rather than by an id.
		Dialog d = click(p.getWindow().getDecorView().findViewWithTag("2"));
		ListView channels = (ListView) d.findViewById(R.id.choice_list);
		assertEquals(3, channels.getAdapter().getCount());
		channels.performItemClick(null, 1, 1);
		d.findViewById(R.id.sure).performClick();
		Intent sent = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
		sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text begins with the raw title attribute, not its shaped form.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(attr(songs, 1, "title")));
	}

	/** Robolectric's equalizer has no presets: this one has P0 (in use) and P1. */
	@Implements(Equalizer.class)
	public static class TwoPresets extends ShadowEqualizer {
		/**
		 * Parameters 6 and 7 answer with short values 0 and 2. Parameter 8 answers with "P" plus
		 * the int at offset 4, so 1 gives "P1". Other parameters fall through to the stock shadow.
		 */
		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer p) {
			// order() changes p itself, so the later getInt(4) also reads in native order.
			int param = p.order(ByteOrder.nativeOrder()).getInt(0);
			if (param == 6 || param == 7)
				return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) (param * 2 - 12)));
			return param == 8 ? Optional.of(ByteBuffer.wrap(("P" + p.getInt(4)).getBytes())) : super.getDefaultParameter(p);
		}
	}

	@Test
	@Config(shadows = TwoPresets.class)
	public void soundDialogUsesTheChosenPreset() throws Exception {
		Player p = play(main(2), null, 0);
		// The first pass expects preset 0 checked and picks 1. The second pass then expects 1
		// checked, which proves the choice was kept after the dialog closed.
		for (int inUse = 0; inUse < 2; inUse++) {
			Dialog d = click(p.findViewById(R.id.player_equalize));
			ListView presets = (ListView) d.findViewById(R.id.audio_list);
			assertEquals("P1", presets.getAdapter().getItem(1));
			assertEquals(inUse, presets.getCheckedItemPosition());
			presets.performItemClick(null, 1, 1);
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void songRequestDialogClosesOnSure() throws Exception {
		Player p = play(main(2), null, 0);
		// Tag "1" on the decor view opens the request box with its text field.
		Dialog d = click(p.getWindow().getDecorView().findViewWithTag("1"));
		((TextView) d.findViewById(R.id.editText)).setText("song");
		d.findViewById(R.id.sure).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void lrcLinesParseSortedWithSeveralTags() {
		LyricView.read("[ti:x]\n[00:03.5]b\n[00:01.25][01:00]a\r\n[00:02]");
		// "[00:01.25]" gives 1250 ms and "[01:00]" gives 60000. The bare "[00:02]" gives 2000 with
		// empty text, and "[ti:x]" adds no entry. A line with two tags is stored once for each
		// tag, and all entries are sorted by time.
		int[] times = { 1250, 2000, 3500, 60000 };
		String[] lines = { "a", "", "b", "a" };
		assertEquals(4, LyricView.lrc_map.size());
		for (int i = 0; i < 4; i++)
			assertEquals(times[i] + lines[i], LyricView.lrc_map.get(i).time + LyricView.lrc_map.get(i).tlrc);
		// A null source empties the map rather than keeping the earlier lines.
		LyricView.read(null);
		assertEquals(0, LyricView.lrc_map.size());
	}
}
