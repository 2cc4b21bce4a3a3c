/*
 * Each test resets state through TestUtil and opens MainActivity, then drives the online lists and
 * checks their rows as comma-separated item ids, with "more" for the paging row. Lists load
 * asynchronously, so every check waits through TestUtil.waitFor. The last two tests cover the
 * cache: clearing it from AppSetting, and serving pictures and lyrics from it.
 */
package com.bridetix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bridetix.bayga.MainActivity;
import com.bridetix.bayga.R;
import com.bridetix.bayga.Activitys.AppSetting;
import com.bridetix.bayga.Activitys.Kzmain;
import com.bridetix.helper.SettingHelper;
import com.bridetix.unit.ImageControl;
import com.bridetix.unit.uyghurJoin;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Node;

/** The online lists against the stub music server, and the cache of pictures and lyrics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineTest {
	private MainActivity m;

	@Before
	public void setUp() throws Exception {
		TestUtil.reset();
	}

	/**
	 * Starts a new MainActivity and keeps it in m, optionally with one extra set to 1.
	 */
	private MainActivity main(String extra) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		return m = TestUtil.startMain(extra == null ? i : i.putExtra(extra, 1));
	}

	// the list of the panel on top (panels go in below the mini bar and the popup list)
	private ListView top() {
		ViewGroup w = m.findViewById(R.id.mainWindow);
		View p = w.getChildAt(w.getChildCount() - 3);
		View l = p.findViewById(R.id.list);
		return (ListView) (l != null ? l : p.findViewById(R.id.ting_plaza_search_list));
	}

	/**
	 * Node rows without an id attribute are the paging row and print as "more"; a list without an
	 * adapter prints as empty.
	 */
	private static String ids(ListView l) {
		String s = "";
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			Node n = (Node) l.getAdapter().getItem(i);
			s += (i > 0 ? "," : "") + (n.getAttributes().getNamedItem("id") == null ? "more" : n.getAttributes().getNamedItem("id").getNodeValue());
		}
		return s;
	}

	/**
	 * waitFor gives up with an AssertionError; repeating the check as assertEquals makes the
	 * failure show both the wanted and the actual ids.
	 */
	private void shows(String want) throws Exception {
		ListView l = top();
		try {
			TestUtil.waitFor(() -> want.equals(ids(l)));
		} catch (AssertionError e) {
			assertEquals(want, ids(l));
		}
	}

	private void click(int row) {
		ListView l = top();
		// -1 taps the last row, which is the paging row while a list has further pages.
		l.performItemClick(null, row < 0 ? l.getAdapter().getCount() - 1 : row, 0);
	}

	/**
	 * Builds a View whose tag the tested click handlers read as their argument.
	 */
	private View tag(String t) {
		View v = new View(m);
		v.setTag(t);
		return v;
	}

	@Test
	public void searchListsPagesNothingAndOffline() throws Exception {
		// Tapping row 0 of search_hostlist shows one result; a typed query then shows five rows
		// and a paging row, and tapping that row replaces it with the next four.
		main(null);
		((ListView) m.findViewById(R.id.search_hostlist)).performItemClick(null, 0, 0);
		shows("8");
		m.showSearch("\u0627");
		shows("1,2,3,4,6,more");
		click(-1);
		shows("1,2,3,4,6,9,10,11,12");
		// A query with no hits leaves the list empty but visible, unlike the failure below.
		m.showSearch("zzz");
		shows("");
		assertEquals(View.VISIBLE, top().getVisibility());
		// Pointing the server property at an unreachable server makes the next search fail: the
		// empty view shows, the list hides and an error toast appears.
		System.setProperty("bayga.server", "http://127.0.0.1:1/nahxa/client/");
		m.showSearch("x");
		View panel = (View) top().getParent();
		TestUtil.waitFor(() -> panel.findViewById(R.id.search_norsword_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, top().getVisibility());
		assertEquals(uyghurJoin.AylanK(m.getString(R.string.err_http404)), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlineListsAndPaging() throws Exception {
		main(null);
		// good singers fill two rows of the grid; tapping one opens its songs
		ViewGroup ly1 = m.findViewById(R.id.ly1), ly2 = m.findViewById(R.id.ly2), ly3 = m.findViewById(R.id.ly3);
		// Once the third child of the second row is visible, the grid has filled; the third row
		// stays hidden.
		TestUtil.waitFor(() -> ly2.getChildAt(2).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, ly3.getChildAt(0).getVisibility());
		ly1.getChildAt(0).performClick();
		shows("1,2,12");
		m.kz_show_singer(null);
		shows("201,204,206");
		m.kz_show_singer_female(null);
		shows("202,203,205");
		m.kz_show_singer_from_area(tag("1"));
		shows("204,205,206");
		m.show_song_from_ctype(tag("2"));
		shows("5,6,11");
		m.kz_show_song(null);
		// Full pages hold five rows plus the paging row, and each tap on that row adds the next
		// page.
		shows("12,10,8,7,5,more");
		click(-1);
		shows("12,10,8,7,5,3,2,9,1,6,more");
		m.findViewById(R.id.my_home_local).performClick();
		shows("1,3,5,7,10,more");
		click(-1);
		shows("1,3,5,7,10,12");
		// Each extra opens its own list at start; click(5) opens the songs of the sixth singer.
		main("issinger");
		shows("201,202,203,204,205,more");
		click(-1);
		shows("201,202,203,204,205,206");
		click(5);
		shows("10");
		main("iscount");
		shows("8,3,10,5,12,more");
		click(-1);
		shows("8,3,10,5,12,7,1,6,2,9,more");
		main("islist");
		click(14);
		shows("201");
	}

	@Test
	public void albumFromAnAd() throws Exception {
		// showAlbum starts MainActivity through an intent, which the test then launches with
		// TestUtil.startMain.
		Kzmain k = Robolectric.buildActivity(Kzmain.class).setup().get();
		k.showAlbum("102");
		m = TestUtil.startMain(shadowOf(k).getNextStartedActivity());
		shows("3,4");
	}

	@Test
	public void cleanCacheEmptiesIt() throws Exception {
		main(null);
		File img = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img");
		// Six pictures reach the cache folder once the home screen has loaded them.
		TestUtil.waitFor(() -> img.list() != null && img.list().length == 6);
		AppSetting s = Robolectric.buildActivity(AppSetting.class).setup().get();
		s.findViewById(R.id.clean_buffer).performClick();
		String done = uyghurJoin.AylanK(s.getString(R.string.clean_buff_suc));
		TestUtil.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, img.list().length);
	}

	@Test
	public void picturesAndLyricsComeFromTheCacheAndObeyTheSetting() throws Exception {
		main(null);
		final ArrayList<Object> got = new ArrayList<Object>();
		Handler h = new Handler() {
			public void handleMessage(Message msg) {
				got.add(msg.obj);
			}
		};
		String media = System.getProperty("bayga.server") + "media/";
		// The first lyric comes from the stub server and is cached on the way.
		ImageControl.SetLrc(m, h, media + "lrc/3.lrc");
		TestUtil.waitFor(() -> got.size() == 1);
		assertTrue(((String) got.get(0)).startsWith("[00:00.00]\u064a\u0627\u0631"));
		// a cached picture is read back without the server: replace the cached file and see it
		String url = media + "img/7.png";
		// The server's picture is 16 pixels wide, so the 3-by-3 file written over its cache entry
		// proves that the second call reads the cache.
		ImageControl.SetImage(m, h, url);
		TestUtil.waitFor(() -> got.size() == 2);
		assertEquals(16, ((Bitmap) got.get(1)).getWidth());
		File f = new File(new File(m.getCacheDir(), "img"), com.bridetix.helper.CacheHelper.getMD5Str(url));
		java.io.FileOutputStream out = new java.io.FileOutputStream(f);
		Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ImageControl.SetImage(m, h, url);
		TestUtil.waitFor(() -> got.size() == 3);
		assertEquals(3, ((Bitmap) got.get(2)).getWidth());
		// with pictures turned off, or no address, nothing is asked
		SettingHelper.getSetList().set_showimage = false;
		ImageControl.SetImage(m, h, media + "img/8.png");
		SettingHelper.getSetList().set_showimage = true;
		ImageControl.SetImage(m, h, "");
		ImageControl.SetLrc(m, h, "");
		// Half a second of idling gives any stray fetch time to answer; the count staying at 3
		// shows that none was made.
		TestUtil.idle(500);
		assertEquals(3, got.size());
	}
}
