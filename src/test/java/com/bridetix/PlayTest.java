/*
 * Each test resets state, adds an accelerometer and opens MainActivity, then plays online songs
 * through the mini bar, the popup list and the Player screen, reaching NahxaService through
 * global.mService. Helpers tap list rows, open row menus, read shown titles and icons, and advance
 * the main looper, so timers and finished songs happen in simulated time. Texts are compared in
 * their AylanK form because the views hold them that way.
 */
package com.bridetix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.hardware.*;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.*;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.bridetix.bayga.*;
import com.bridetix.bayga.Activitys.Kzmain;
import com.bridetix.bayga.service.*;
import com.bridetix.helper.SettingHelper;
import com.bridetix.unit.MobileControl;
import com.bridetix.unit.commonType.*;
import com.bridetix.unit.consts.global;
import com.bridetix.unit.uyghurJoin;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.w3c.dom.Node;

/** Playing through NahxaService as MainActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private MainActivity m;
	private setList set;

	@Before
	public void setUp() throws Exception {
		TestUtil.reset();
		// The sensor is added before MainActivity starts, so it exists from start-up for the shake
		// test.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService("sensor"))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		m = TestUtil.startMain(null);
		set = SettingHelper.getSetList();
	}

	private ListView panel() throws Exception {
		RelativeLayout w = (RelativeLayout) m.findViewById(R.id.mainWindow);
		// The newest panel is the third child from the end, below the mini bar and the popup list;
		// its list fills asynchronously.
		ListView l = (ListView) w.getChildAt(w.getChildCount() - 3).findViewById(R.id.list);
		TestUtil.waitFor(() -> l.getAdapter() != null);
		return l;
	}

	/**
	 * Opens the online song list and taps the given rows in order; each tap plays that row.
	 */
	private ListView online(int... rows) throws Exception {
		m.kz_show_song(null);
		ListView l = panel();
		for (int r : rows)
			tap(l, r);
		return l;
	}

	private static void tap(ListView l, int r) {
		// Idling 50 ms lets the service act on the tap before the next step.
		l.performItemClick(null, r, r);
		TestUtil.idle(50);
	}

	private static String attr(ListView l, int r, String a) {
		return ((Node) l.getItemAtPosition(r)).getAttributes().getNamedItem(a).getNodeValue();
	}

	private static String ak(String s) {
		return uyghurJoin.AylanK(s);
	}

	private String ak(int id) {
		return ak(m.getString(id));
	}

	private static String text(Activity a, int id) {
		return "" + ((TextView) a.findViewById(id)).getText();
	}

	private static void title(ListView l, int r, Activity a, int id) {
		assertEquals(ak(attr(l, r, "title")), text(a, id));
	}

	private static int icon(Activity a, int id) {
		// The resource id the shown drawable was created from, which identifies the icon.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int marked(ListView l) {
		// A row counts as marked when RowAdapter gave it a non-zero background colour; each view
		// is built fresh, without recycling.
		for (int i = 0; i < l.getCount(); i++)
			if (((ColorDrawable) l.getAdapter().getView(i, null, l).getBackground()).getColor() != 0)
				return i;
		return -1;
	}

	private static String dialog() {
		return "" + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText();
	}

	private static void menu(ListView l, int r, int id) {
		// Long-clicks the row to open its popup menu, then clicks the item with the given id in
		// the newest popup window.
		l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(r, null, l), r, r);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	private Player openPlayer() {
		m.findViewById(R.id.mb_container).performClick();
		// The mini bar click starts Player; the test builds that activity from the intent it sent.
		Player p = Robolectric.buildActivity(Player.class, shadowOf(m).getNextStartedActivity()).setup().get();
		TestUtil.idle(50);
		return p;
	}

	private static void seek(Player p, int percent) {
		SeekBar bar = (SeekBar) p.findViewById(R.id.player_music_progress_bar);
		bar.setProgress(percent);
		// setProgress alone does not end a drag, so the stop callback is fired by hand to make the
		// player seek.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		TestUtil.idle(20);
	}

	private static void end() {
		// Sixty-one seconds passes the end of the 60-second test media, so the service's
		// end-of-song rule runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
	}

	@Test
	public void play() throws Exception {
		// Playing rows 0 and then 1 puts both in history list "0"; after 1.5 s the mini bar
		// progress has moved.
		ListView l = online(0, 1);
		title(l, 1, m, R.id.mb_text_trackname);
		TestUtil.idle(1500);
		assertTrue(((SeekBar) m.findViewById(R.id.mb_progress_bar)).getProgress() > 0);
		// The control button toggles pause and play, and next switches to the other history song.
		m.findViewById(R.id.mb_control).performClick();
		assertFalse(global.mService.GetIsPlay());
		m.findViewById(R.id.mb_control).performClick();
		assertTrue(global.mService.GetIsPlay());
		m.findViewById(R.id.mb_control_next).performClick();
		TestUtil.idle(50);
		title(l, 0, m, R.id.mb_text_trackname);
		assertEquals(2, PlayList.GetPlayList("0").size());
	}

	@Test
	public void modes() throws Exception {
		online(0, 1, 2);
		int[] icons = { R.drawable.ic_list_circle_normal, R.drawable.ic_list_circletheone_normal,
				R.drawable.ic_list_order_normal, R.drawable.ic_list_random_normal };
		// Starting from type 1, each header tap steps to the next type and shows its icon: 2, 3,
		// 4, then back to 1.
		for (int t : new int[] { 2, 3, 4, 1 }) {
			m.findViewById(R.id.popup_list_header_icon).performClick();
			TestUtil.idle(20);
			assertEquals(t, global.mService.getPlayType());
			assertEquals(icons[t - 1], icon(m, R.id.popup_list_header_icon));
		}
		Player p = openPlayer();
		// The player's mode button also moves to type 2, and it updates the header icon on the
		// main screen.
		p.findViewById(R.id.player_mode).performClick();
		TestUtil.idle(20);
		assertEquals(R.drawable.ic_list_dropdown_oneplay_normal, icon(p, R.id.player_mode));
		assertEquals(icons[1], icon(m, R.id.popup_list_header_icon));
		p.onBackPressed();
		// Three songs have been played and index 2 is the last, so each end() below shows one
		// type's rule; setPlayType steps to the next type each time.
		NahxaService s = global.mService;
		end(); // 2: the same song again
		assertEquals(2, s.currIndex);
		assertTrue(s.GetIsPlay());
		s.setPlayType();
		end(); // 3: in order, stops after the last
		assertEquals(2, s.currIndex);
		assertFalse(s.GetIsPlay());
		s.setPlayType();
		// Play(2) starts the last row again before the next rule is shown.
		s.Play(2);
		end(); // 4: any row
		assertTrue(s.GetIsPlay());
		s.setPlayType();
		s.Play(2);
		end(); // 1: round the list
		assertEquals(0, s.currIndex);
		assertTrue(s.GetIsPlay());
	}

	@Test
	public void popupList() throws Exception {
		NahxaService s = global.mService;
		global.mService = null; // the service has not started yet
		m.findViewById(R.id.mb_list).performClick();
		// Without a service the list button leaves the popup list hidden.
		assertEquals(View.GONE, m.findViewById(R.id.ui_popup_list_root).getVisibility());
		global.mService = s;
		ListView songs = online(0, 1);
		m.findViewById(R.id.mb_list).performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.ui_popup_list_root).getVisibility());
		assertEquals(ak(R.string.mymusic_history), text(m, R.id.popup_list_header_text));
		ListView l = (ListView) m.findViewById(R.id.ui_popup_list_list);
		// The history holds the two played songs with the playing one, row 1, marked; tapping row
		// 0 plays it and moves the mark.
		assertEquals(2, l.getCount());
		assertEquals(1, marked(l));
		tap(l, 0);
		assertEquals(0, marked(l));
		title(songs, 0, m, R.id.mb_text_trackname);
	}

	@Test
	public void player() throws Exception {
		ListView songs = online(0, 1);
		Player p = openPlayer();
		title(songs, 1, p, R.id.playing_item1_title);
		TestUtil.idle(1200);
		assertEquals("1:00", text(p, R.id.player_music_total_time)); // the media is 60 s
		assertEquals("0:01", text(p, R.id.player_music_current_time));
		seek(p, 50); // online: not past the buffered part (none)
		assertTrue(global.mService.GetCurrDuration() < 1000);
		AudioManager am = (AudioManager) p.getSystemService("audio");
		int v = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Volume up shows the volume panel, with its bar one step above the stream volume read
		// before.
		p.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
		assertEquals(View.VISIBLE, p.findViewById(R.id.volume_view).getVisibility());
		SeekBar vb = (SeekBar) p.findViewById(R.id.progress_bar_volume);
		assertEquals(v + 1, vb.getProgress());
		// Moving that bar sets the music stream volume, and the panel hides again after about six
		// seconds.
		shadowOf(vb).getOnSeekBarChangeListener().onProgressChanged(vb, 2, true);
		assertEquals(2, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		TestUtil.idle(6100);
		assertEquals(View.GONE, p.findViewById(R.id.volume_view).getVisibility());
		// The right title button opens the play list; prev moves both the mark and the shown title
		// to row 0.
		p.findViewById(R.id.title_bar_right).performClick();
		assertEquals(View.VISIBLE, p.findViewById(R.id.player_music_playlist_container).getVisibility());
		ListView pl = (ListView) p.findViewById(R.id.player_music_playlist);
		assertEquals(1, marked(pl));
		p.findViewById(R.id.player_music_prev).performClick();
		TestUtil.idle(50);
		assertEquals(0, marked(pl));
		title(songs, 0, p, R.id.playing_item1_title);
		// Stopping the service resets the title to mobile_song.
		global.mService.oper_stop();
		TestUtil.idle(50);
		assertEquals(ak(R.string.mobile_song), text(p, R.id.playing_item1_title));
		p.findViewById(R.id.title_bar_left).performClick();
		tap(songs, 1); // a closed player is told nothing
		assertEquals(ak(R.string.mobile_song), text(p, R.id.playing_item1_title));
	}

	@Test
	public void download() throws Exception {
		ListView songs = online(0);
		Player p = openPlayer();
		// The first download completes as type 1 and writes a file over 1000 bytes; a second try
		// on the same song is refused with err_download_was.
		p.findViewById(R.id.player_music_download).performClick();
		TestUtil.waitFor(() -> PlayList.GetMusicType(attr(songs, 0, "id")) == 1 && !global.downHelper.GetIsDownloading());
		assertTrue(new File(PlayList.GetPlayList("1").get(0).url).length() > 1000);
		p.findViewById(R.id.player_music_download).performClick();
		assertEquals(ak(R.string.err_download_was), dialog());
		// With downloads limited to Wi-Fi and no Wi-Fi network, the menu refuses with
		// down_wifi_err.
		set.set_down_only_wifi = true;
		menu(songs, 1, R.id.go_download);
		assertEquals(ak(R.string.down_wifi_err), dialog());
		shadowOf((ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		set.set_downcomplate_auto_play = true;
		CountDownLatch gate = new CountDownLatch(1); // holds the download queue
		// AsyncTask.execute runs tasks one at a time, so this blocked task keeps the row 1
		// download waiting; asking for row 2 meanwhile gets err_download_have.
		new AsyncTask<Object, Object, Object>() {
			protected Object doInBackground(Object... a) {
				try {
					gate.await();
				} catch (InterruptedException e) {
				}
				return null;
			}
		}.execute();
		menu(songs, 1, R.id.go_download);
		menu(songs, 2, R.id.go_download);
		assertEquals(ak(R.string.err_download_have), dialog());
		// Releasing the gate lets row 1 download, and auto-play then plays it as type 1.
		gate.countDown();
		TestUtil.waitFor(() -> global.mService.GetCurrentType() == 1 && global.mService.GetIsPlay());
		title(songs, 1, p, R.id.playing_item1_title);
		assertEquals(2, PlayList.GetPlayList("1").size());
		seek(p, 50); // downloaded: anywhere
		// A downloaded song seeks anywhere, so 50% of 60 s lands at 30 s or later.
		assertTrue(global.mService.GetCurrDuration() >= 30000);
		p.onBackPressed();
	}

	@Test
	public void localLists() throws Exception {
		ListView songs = online(0, 1, 2);
		for (int r = 0; r < 3; r++) {
			// Downloads the three rows one by one, waiting for each to finish.
			menu(songs, r, R.id.go_download);
			TestUtil.waitFor(() -> !global.downHelper.GetIsDownloading());
		}
		m.onBackPressed();
		View tag = new View(m);
		tag.setTag("4");
		// Tag 4 opens a list showing the three downloaded songs, as does the my_home_down button.
		m.kz_my_show(tag);
		assertEquals(3, panel().getCount());
		m.onBackPressed();
		m.findViewById(R.id.my_home_down).performClick();
		ListView l = panel();
		assertEquals(3, l.getCount());
		tap(l, 1);
		assertEquals(1, global.mService.GetCurrentType());
		title(songs, 1, m, R.id.mb_text_trackname);
		// Before any media provider exists, the ring item answers with a dialog that names the
		// .mp3 file.
		menu(l, 0, R.id.go_ring);
		assertTrue(dialog().contains(".mp3"));
		// a media store of the targeted era takes the file
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
			public String getType(Uri u) { return "audio/mpeg"; }
			public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "7"); }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		// With the provider present, the go_download item of the same menu asks with bell_warning;
		// confirming sets the ringtone to the inserted uri ending in /7.
		menu(l, 0, R.id.go_download);
		assertEquals(ak(R.string.bell_warning), dialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertEquals(ak(R.string.bell_suc), ShadowToast.getTextOfLatestToast());
		assertTrue(Settings.System.getString(m.getContentResolver(), Settings.System.RINGTONE).endsWith("/7"));
		share(l, 0); // a row before the playing one: it plays on
		// Deleting row 0 shifts the playing song to index 0, and it keeps playing; deleting that
		// song stops play and shows the slogan.
		assertEquals(2, l.getCount());
		assertEquals(0, global.mService.currIndex);
		assertTrue(global.mService.GetIsPlay());
		share(l, 0); // the playing row: it stops
		assertEquals(1, PlayList.GetPlayList("1").size());
		assertFalse(global.mService.GetIsPlay());
		assertEquals(ak(R.string.slogan), text(m, R.id.mb_text_trackname));
	}

	/**
	 * Picks the third share choice, delete, and confirms it.
	 */
	private static void share(ListView l, int r) {
		menu(l, r, R.id.go_share);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.choice_list)).performItemClick(null, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		TestUtil.idle(50);
	}

	@Test
	public void shake() throws Exception {
		online(0, 1);
		// A resting reading of 9.8 changes nothing and 30 moves currIndex from 1 to 0; a reading
		// 100 ms later is ignored, and with the setting off a shake does nothing.
		set.set_next_to_action = true;
		shake(9.8f, 2000); // at rest
		assertEquals(1, global.mService.currIndex);
		shake(30f, 2100);
		assertEquals(0, global.mService.currIndex);
		shake(9.8f, 2200); // too soon after the last
		assertEquals(0, global.mService.currIndex);
		set.set_next_to_action = false;
		shake(30f, 4000);
		assertEquals(0, global.mService.currIndex);
	}

	private void shake(float z, long ms) {
		// Sensor timestamps are in nanoseconds, hence ms * 1000000.
		SensorManager sm = (SensorManager) m.getSystemService("sensor");
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 0, 0, z }).setTimestamp(ms * 1000000).build());
		TestUtil.idle(20);
	}

	@Test
	public void notification() throws Exception {
		ShadowNotificationManager nm = shadowOf((NotificationManager) m.getSystemService("notification"));
		online(0, 1);
		// Playing posts notification 0 and pausing removes it; with notifications turned off,
		// resuming posts none.
		assertNotNull(nm.getNotification(0));
		m.findViewById(R.id.mb_control).performClick();
		assertNull(nm.getNotification(0));
		set.set_play_show_notification = false;
		m.findViewById(R.id.mb_control).performClick();
		assertNull(nm.getNotification(0));
		set.set_play_show_notification = true;
		// Once notifications are turned back on, moving to the next song posts it again.
		m.findViewById(R.id.mb_control_next).performClick();
		TestUtil.idle(50);
		assertNotNull(nm.getNotification(0));
		NahxaService s = global.mService;
		Kzmain k = Robolectric.buildActivity(Kzmain.class).setup().get();
		// Two back presses on Kzmain stop the service by itself, clear the notification and finish
		// the screen.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		k.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		k.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertNull(nm.getNotification(0));
		assertTrue(shadowOf(s).isStoppedBySelf());
		assertTrue(k.isFinishing());
	}

	@Test
	public void edges() throws Exception {
		// nothing to play: no effect
		m.findViewById(R.id.mb_control).performClick();
		m.findViewById(R.id.mb_control_next).performClick();
		assertFalse(global.mService.GetIsPlay());
		// a song played again is not added twice
		ListView l = online(0, 1, 0);
		assertEquals(2, PlayList.GetPlayList("0").size());
		title(l, 0, m, R.id.mb_text_trackname);
		// A played song has music type 0, and an unknown id gives -1.
		assertEquals(0, PlayList.GetMusicType(attr(l, 0, "id")));
		assertEquals(-1, PlayList.GetMusicType("999"));
		// a failed download adds nothing, frees the next
		MobileControl.DownloadSong(m, "999", "http://127.0.0.1:1/x.wav", "", "", "s", "t");
		// The download from an unreachable address ends without adding 999 to any list.
		TestUtil.waitFor(() -> !global.downHelper.GetIsDownloading());
		assertEquals(-1, PlayList.GetMusicType("999"));
	}
}
