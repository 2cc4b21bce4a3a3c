/*
 * Robolectric tests that drive the app's screens against the stub music server that TestUtil.reset
 * starts, clicking views the way a user would. When a screen starts another, next builds the
 * started activity from its intent. Asynchronous work is awaited with TestUtil.waitFor or
 * TestUtil.idle, which run the main looper while background tasks go on. The private helpers find
 * the top panel and the banner by their place in the view tree, fake taps and drags, and read
 * attributes from list items, which are DOM nodes. Expected texts are built by k, which formats a
 * resource and passes it through uyghurJoin.AylanK as the app's text is.
 */
package com.bridetix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.bridetix.bayga.MainActivity;
import com.bridetix.bayga.R;
import com.bridetix.bayga.Activitys.AppRing;
import com.bridetix.bayga.Activitys.AppSetting;
import com.bridetix.bayga.Activitys.ContentWeb;
import com.bridetix.bayga.Activitys.Kzmain;
import com.bridetix.bayga.service.PlayList;
import com.bridetix.ui.KZElan;
import com.bridetix.ui.UMsgBox;
import com.bridetix.unit.ServerCheckUnit;
import com.bridetix.unit.commonType.elanList;
import com.bridetix.unit.commonType.plyList;
import com.bridetix.unit.consts.global;
import com.bridetix.unit.uyghurJoin;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Node;

/** Search, list editor, settings, checks, ad banner, ringtones, home screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Second format argument of ring_warning in the expected ring dialog text, with "2" as the
	 * first.
	 */
	private static final String CO = "ناحشا مۇلازىمىتى";
	private Context app;

	@Before
	public void setUp() throws Exception {
		// Each test must start from cleared statics (global fields, the last SMS, package info),
		// or what one test leaves behind changes the next.
		TestUtil.reset();
		// Used by id, k and card to resolve resources and system services.
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void searchShowsResultsAndHistory() throws Exception {
		// A null intent makes startMain build a plain MainActivity intent and start the service it
		// asks for.
		MainActivity main = TestUtil.startMain(null);
		main.findViewById(R.id.search_bar_et).performClick();
		// The search bar starts the search screen, and next builds it from that intent.
		Activity s = next(main);
		((EditText) s.findViewById(R.id.search_edit)).setText("يار");
		s.findViewById(R.id.search_btn).performClick();
		// Searching finishes the search screen, and the results appear as a panel inside
		// MainActivity.
		assertTrue(s.isFinishing());
		results(main, "يار");
		// the result panel's bar opens Search again, which lists the query; picking it searches again
		top(main).findViewById(R.id.search_bar_et).performClick();
		s = next(main);
		ListView h = (ListView) s.findViewById(R.id.search_history_list);
		// One search so far gives exactly one history row.
		assertEquals(1, h.getCount());
		// Clicking the history row runs the stored query again, so the first result must be the
		// same.
		h.performItemClick(h, 0, 0);
		results(main, "يار");
		// an empty query (IME action) searches all and adds nothing; the repeat made no duplicate
		s = Robolectric.buildActivity(s.getClass()).setup().get();
		((EditText) s.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Searching with no text lists more than one row, starting with a different title.
		assertTrue(results(main, "ئانا").getCount() > 1);
		// A freshly built search screen reads the history again: still one row, so neither the
		// empty query nor the repeat added one.
		s = Robolectric.buildActivity(s.getClass()).setup().get();
		assertEquals(1, ((ListView) s.findViewById(R.id.search_history_list)).getCount());
	}

	@Test
	public void listEditorDeletesTickedRows() throws Exception {
		// Stores three playlist rows, ids 1 to 3, all with musictype 1, titles s1 to s3 and an
		// empty lrc.
		for (int i = 1; i <= 3; i++) {
			plyList p = new plyList();
			p.id = i;
			p.musictype = 1;
			p.title = "s" + i;
			p.lrc = "";
			PlayList.AddPlayList(p);
		}
		MainActivity main = TestUtil.startMain(null);
		// The service must hold playlist type 1 before the list panel opens, so that the panel
		// shows these rows.
		global.mService.setPlayList(1);
		main.findViewById(R.id.my_home_down).performClick();
		top(main).findViewById(R.id.title_bar_right).performClick();
		Activity ed = next(main);
		ListView l = (ListView) ed.findViewById(R.id.list_editor_list);
		assertEquals(3, l.getCount());
		// Ticks rows 0 and 2 and ticks row 1 twice, so rows 0 and 2 end ticked and row 1 unticked.
		l.performItemClick(null, 0, 0);
		l.performItemClick(null, 2, 0);
		l.performItemClick(null, 1, 0);
		l.performItemClick(null, 1, 0);
		// Lets the list redraw before its child views' checked states are read.
		TestUtil.idle(50);
		assertTrue(((CheckedTextView) l.getChildAt(0)).isChecked());
		assertFalse(((CheckedTextView) l.getChildAt(1)).isChecked());
		ed.findViewById(R.id.list_editor_del).performClick();
		// Deleting runs asynchronously: 3 rows minus 2 ticked leaves 1, which must be s2.
		TestUtil.waitFor(() -> l.getCount() == 1);
		assertEquals("s2", ((plyList) l.getItemAtPosition(0)).title);
		// The deletion must reach the opener list in MainActivity, the service's playlist and the
		// stored playlist, with the remaining row's lrc unchanged.
		assertEquals(1, main.getOpenerList().getCount());
		assertEquals(1, global.mService.mPlayList.size());
		assertEquals("", PlayList.GetPlayList("1").get(0).lrc);
	}

	@Test
	public void settingsAreStoredOnLeavingOnly() throws Exception {
		// Names of setting row ids, each paired with a "<name>_check" CheckedTextView that shows
		// its state.
		String[] rows = { "set_showimage", "set_down_only_wifi", "set_next_to_action",
				"set_play_show_notification", "set_downcomplate_auto_play", "set_use_basic_charachter",
				"set_use_ULY", "set_use_lock_screen" };
		// Default state of each row, in the same order as rows.
		boolean[] defaults = { true, false, false, true, false, false, false, false };
		MainActivity main = TestUtil.startMain(null);
		main.findViewById(R.id.home_login_icon).performClick();
		Activity set = next(main);
		// Each click must flip its row away from the default.
		for (int i = 0; i < 8; i++) {
			assertEquals(defaults[i], checked(set, rows[i]));
			set.findViewById(id(rows[i])).performClick();
			assertEquals(!defaults[i], checked(set, rows[i]));
		}
		// Clearing the cached settings makes a newly built AppSetting read the stored values; row
		// 0 still at its default shows the clicks were not stored yet.
		global.set_list = null;
		assertTrue(checked(Robolectric.buildActivity(AppSetting.class).setup().get(), rows[0]));
		// Leaving through the left title-bar button stores the values and finishes the screen.
		set.findViewById(R.id.title_bar_left).performClick();
		assertTrue(set.isFinishing());
		// after a restart the values read back
		global.set_list = null;
		set = Robolectric.buildActivity(AppSetting.class).setup().get();
		// All eight rows read back flipped.
		for (int i = 0; i < 8; i++)
			assertEquals(!defaults[i], checked(set, rows[i]));
	}

	@Test
	public void versionCheckSameThenNewerFetchesPackage() throws Exception {
		Activity set = Robolectric.buildActivity(AppSetting.class).setup().get();
		set.findViewById(R.id.chkversion).performClick();
		// With the installed version name, the check only shows the version_is_now toast.
		TestUtil.waitFor(() -> k(R.string.version_is_now).equals(ShadowToast.getTextOfLatestToast()));
		// Lowering the installed version name makes the server's version newer, so the update
		// question appears.
		pkg().versionName = "0.9";
		set.findViewById(R.id.chkversion).performClick();
		updateQuestion().findViewById(R.id.sure).performClick();
		// Confirming starts the download screen, which finishes after starting the installer.
		Activity up = next(set);
		TestUtil.waitFor(() -> up.isFinishing());
		Intent inst = shadowOf(up).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, inst.getAction());
		assertEquals("application/vnd.android.package-archive", inst.getType());
		// The downloaded package is checked by its exact size in bytes.
		assertEquals(22, new File(inst.getData().getPath()).length());
	}

	@Test
	public void serverCheckAtStartAsksOnlyWhenDue() throws Exception {
		// An older installed version makes the check run at start-up ask about updating.
		pkg().versionName = "0.9";
		TestUtil.startMain(null);
		updateQuestion().dismiss();
		// Number of dialogs shown so far; the second start must add none.
		int shown = ShadowDialog.getShownDialogs().size();
		// an answer with no entry asks nothing
		ServerCheckUnit.ProcessCheck(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().getElementsByTagName("item"));
		// a second start the same day: not due, nothing asked
		global.mMain = null;
		global.mService = null;
		TestUtil.startMain(null);
		// Gives any start-up check time to run before dialogs are counted.
		TestUtil.idle(1000);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void bannerShowsFlipsOpensAndKeepsAds() throws Exception {
		Kzmain home = Robolectric.buildActivity(Kzmain.class).setup().get();
		KZElan b = banner(home);
		// View id 100 is the first ad image; the wait ends once a 16 pixel wide bitmap is loaded.
		ImageView first = (ImageView) b.findViewById(100);
		TestUtil.waitFor(() -> first.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 16);
		ViewFlipper f = (ViewFlipper) b.getChildAt(0);
		// Advancing the looper 24 seconds moves the flipper from the first ad to the second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(24));
		assertEquals(1, f.getDisplayedChild());
		// Equal from and to make a tap, which opens the displayed ad's page in ContentWeb.
		touch(b, 100, 100);
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals(ContentWeb.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("page/302.html"));
		// A drag from x 20 to x 300 flips back to the first ad.
		touch(b, 20, 300);
		assertEquals(0, f.getDisplayedChild());
		touch(b, 100, 100);
		// Tapping the first ad starts an intent that MainActivity opens with a three-song list on
		// top.
		MainActivity main = TestUtil.startMain(shadowOf(home).getNextStartedActivity());
		ListView songs = (ListView) top(main).findViewById(R.id.list);
		TestUtil.waitFor(() -> songs.getCount() == 3);
		// the next start without the server still has the kept ads
		System.setProperty("bayga.server", "http://127.0.0.1:9/nahxa/client/");
		Kzmain again = Robolectric.buildActivity(Kzmain.class).setup().get();
		touch(banner(again), 100, 100);
		// With the server setting pointing away from the stub, the ad kept from the earlier fetch
		// still opens with id 101.
		assertEquals("101", shadowOf(again).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void bannerWithoutAdsSaysSoAndStopsWithItsScreen() throws Exception {
		System.setProperty("bayga.server", "http://127.0.0.1:9/nahxa/client/");
		ActivityController<Kzmain> c = Robolectric.buildActivity(Kzmain.class).setup();
		KZElan b = banner(c.get());
		touch(b, 100, 100);
		// Tapping while no ads are loaded shows the ads_content dialog.
		assertEquals(k(R.string.ads_content), dialogTitle());
		b.SetElan(new ArrayList<elanList>()); // the server sent none
		touch(b, 100, 100);
		// With an empty ad list, a tap starts nothing.
		assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
		ViewFlipper f = (ViewFlipper) b.getChildAt(0);
		// Once the screen is destroyed, 24 seconds of looper time leave the flipper on its first
		// child, so flipping stopped with it.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(24));
		assertEquals(0, f.getDisplayedChild());
	}

	@Test
	public void ringtonesNeedCardListPreviewAndSend() throws Exception {
		MainActivity main = TestUtil.startMain(null);
		main.findViewById(R.id.my_home_ring).performClick();
		// Without a SIM operator the ring button shows err_no_card and opens nothing.
		assertEquals(k(R.string.err_no_card), dialogTitle());
		card();
		main.findViewById(R.id.my_home_ring).performClick();
		Activity ring = next(main);
		ListView l = (ListView) ring.findViewById(R.id.ting_plaza_search_list);
		TestUtil.waitFor(() -> l.isShown() && l.getCount() == 6);
		// Clicking the last row reloads it; the wait ends when row 5's type attribute is item and
		// the count is still six.
		l.performItemClick(null, 5, 0);
		TestUtil.waitFor(() -> l.getCount() == 6 && attr(l.getItemAtPosition(5), "type").equals("item"));
		// The ring panel stays hidden until a row is picked.
		assertFalse(ring.findViewById(R.id.ring_panel).isShown());
		l.performItemClick(null, 0, 0);
		assertTrue(ring.findViewById(R.id.ring_panel).isShown());
		ring.findViewById(R.id.btn_reload).performClick();
		assertEquals(k(R.string.ring_warning, "2", CO), dialogTitle());
		// Confirming the ring dialog sends an SMS, shows send_suc and uses the checked
		// destination.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertEquals(k(R.string.send_suc), ShadowToast.getTextOfLatestToast());
		assertEquals("10658001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		// turning the screen releases the preview
		Field mp = AppRing.class.getDeclaredField("mp");
		// mp is private, so reflection reads the player of the recreated screen's old instance.
		mp.setAccessible(true);
		// Recreating the screen, as turning it does, must leave that player in END, i.e. released.
		ring.recreate();
		TestUtil.idle(50);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) mp.get(ring)).getState());
	}

	@Test
	public void ringRequestForSongAsksOrSaysNone() throws Exception {
		// A SIM operator is set first so the ring request gets past the card check.
		card();
		MainActivity main = TestUtil.startMain(null);
		main.showSearch("");
		ListView l = results(main, "ئانا");
		// Row 0 gets the ring_warning question; row 1 gets err_no_ring with str_mobile as its
		// argument.
		askRing(l, 0);
		TestUtil.waitFor(() -> dialogTitle().equals(
				k(R.string.ring_warning, "2", CO)));
		ShadowDialog.getLatestDialog().dismiss();
		askRing(l, 1);
		TestUtil.waitFor(() -> dialogTitle().equals(
				k(R.string.err_no_ring, app.getString(R.string.str_mobile))));
	}

	@Test
	public void homeButtonsOpenTheirPagesAndBackTwiceLeaves() throws Exception {
		Kzmain home = Robolectric.buildActivity(Kzmain.class).setup().get();
		View root = home.getWindow().getDecorView();
		// Each case pairs a home button tag with the screen it must open: a string is the expected
		// title after AylanK, an integer below 3 a viewflow page, any other integer a title
		// resource.
		Object[][] cases = { { "1", "\u0627\u0646\u0634\u0649\u0644\u06d5\u0631" }, { "3", 2 },
				{ "4", R.string.online_click_music }, { "5", R.string.online_radio },
				{ "6", R.string.online_new_song } };
		for (Object[] c : cases) {
			root.findViewWithTag(c[0]).performClick();
			check(home, c[1]);
		}
		// Called directly, these handlers open viewflow pages 2, 1 and 0.
		home.show_song(root);
		check(home, 2);
		home.gomy(root);
		check(home, 1);
		home.gos(root);
		check(home, 0);
		root.findViewWithTag("2").performClick();
		// Tag 2 only shows a toast and starts nothing.
		assertEquals("功能升级中...", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		// The first back press only toasts kz_press; after 2.1 seconds a press toasts again
		// instead of leaving, and only a second press soon after it finishes the screen.
		back(home);
		assertEquals(k(R.string.kz_press), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		TestUtil.idle(2100);
		back(home);
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());
	}

	/**
	 * Opens the intent that home started last in a MainActivity and checks the page or title asked
	 * for.
	 */
	private void check(Activity home, Object want) {
		MainActivity m = TestUtil.startMain(shadowOf(home).getNextStartedActivity());
		ViewGroup w = (ViewGroup) m.findViewById(R.id.mainWindow);
		// Viewflow indices are 0 to 2, while resource ids are large, so below 3 tells them apart.
		if (want instanceof Integer && (Integer) want < 3) {
			// Four children in mainWindow means only the base views, with no panel pushed on top.
			assertEquals(4, w.getChildCount());
			assertTrue(((ViewGroup) m.findViewById(R.id.viewflow)).getChildAt((Integer) want).isShown());
		} else {
			String t = want instanceof String ? uyghurJoin.AylanK((String) want) : k((Integer) want);
			assertEquals(t, ((TextView) top(m).findViewById(R.id.title_bar_title)).getText().toString());
		}
	}

	private static void back(Activity a) {
		// Calls onKeyDown directly instead of dispatching, so only the activity's own back
		// handling runs.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static void askRing(ListView l, int i) {
		// Calls the long-click listener directly, with the position as id, then picks go_ring in
		// the popup it opened.
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(i), i, i);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.go_ring).performClick();
	}

	private void card() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
	}

	private Dialog updateQuestion() throws Exception {
		TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UMsgBox);
		assertEquals(k(R.string.update_confirm, "يېڭى نەشرى چىقتى"), dialogTitle());
		return ShadowDialog.getLatestDialog();
	}

	private static ListView results(MainActivity main, String first) throws Exception {
		// The result panel is the top panel; the wait ends when its list is shown and holds rows.
		ListView l = (ListView) top(main).findViewById(R.id.ting_plaza_search_list);
		TestUtil.waitFor(() -> l.isShown() && l.getCount() > 0);
		assertEquals(first, attr(l.getItemAtPosition(0), "title"));
		return l;
	}

	private static View top(MainActivity main) {
		ViewGroup w = (ViewGroup) main.findViewById(R.id.mainWindow);
		// The top panel is the third child from the end, e.g. index 2 when mainWindow has 5
		// children.
		return w.getChildAt(w.getChildCount() - 3);
	}

	private static KZElan banner(Activity a) {
		// The banner is the second child of the first view in the content frame.
		return (KZElan) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
	}

	/**
	 * Sends down at x = from, a move to their midpoint when they differ, and up at x = to, all at
	 * y 50 and 20 ms apart; e.g. 20 to 300 moves through 160.
	 */
	private static void touch(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50, 0));
		if (from != to)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 50, 0));
	}

	private static String attr(Object node, String name) {
		// List items are DOM nodes; a missing attribute throws a NullPointerException here.
		return ((Node) node).getAttributes().getNamedItem(name).getNodeValue();
	}

	private boolean checked(Activity a, String row) {
		return ((CheckedTextView) a.findViewById(id(row + "_check"))).isChecked();
	}

	private int id(String name) {
		// getIdentifier returns 0 when no id has this name.
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	private static String dialogTitle() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString();
	}

	private String k(int res, Object... args) {
		// Formats the resource with args, then applies AylanK, as the app does to its shown text.
		return uyghurJoin.AylanK(String.format(app.getString(res), args));
	}

	private static PackageInfo pkg() {
		// The mutable package info lets a test change versionName before a check compares
		// versions.
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.bridetix.bayga");
	}

	@SuppressWarnings("unchecked")
	private static Activity next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Builds whichever activity the intent names, passing the intent so the activity receives
		// it as when started.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i)
				.setup().get();
	}
}
