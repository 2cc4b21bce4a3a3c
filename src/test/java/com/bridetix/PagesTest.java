/*
 * Robolectric tests of AboutProgram and ContentWeb; setUp starts the stub server and aims the web
 * page at its ads.jsp. The web tests call the page callbacks of the shadow WebView's client by
 * hand and then check which parts of the screen show.
 */
package com.bridetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridetix.bayga.R;
import com.bridetix.bayga.Activitys.AboutProgram;
import com.bridetix.bayga.Activitys.ContentWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The About screen and the in-app web page. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	private String url;

	@Before
	public void setUp() throws Exception {
		url = TestUtil.startStub() + "ads.jsp";
		TestUtil.reset();
	}

	@Test
	public void aboutShowsVersionAndCloses() throws Exception {
		// an installed update carries its own versionName
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.bridetix.bayga").versionName = "2.7";
		// The About text must include the versionName set above, and the left title button
		// finishes the screen.
		Activity about = Robolectric.buildActivity(AboutProgram.class).setup().get();
		View info = about.findViewById(R.id.about_info);
		assertTrue(info.isShown());
		assertTrue(((TextView) info).getText().toString().contains("2.7"));
		about.findViewById(R.id.title_bar_left).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void webPageLoadsUrlAndBarHidesAndComesBack() throws Exception {
		ContentWeb web = open();
		WebView view = (WebView) web.findViewById(R.id.webview);
		// The page opens the URL passed in the url extra.
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		View bar = web.findViewById(R.id.widget), show = web.findViewById(R.id.show);
		assertTrue(bar.isShown());
		assertFalse(show.isShown());
		// A touch on the page hides the tool bar and shows the small show button; tapping show
		// reverses this.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(bar.isShown());
		assertTrue(show.isShown());
		show.performClick();
		assertTrue(bar.isShown());
		assertFalse(show.isShown());
		web.findViewById(R.id.close).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void failedPageShowsErrorAndReloadHidesIt() throws Exception {
		ContentWeb web = open();
		WebView view = (WebView) web.findViewById(R.id.webview);
		android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
		// Started, then failed, then finished: the loading image goes away and the error panel
		// replaces the web view.
		client.onPageStarted(view, url, null);
		assertTrue(web.findViewById(R.id.img_loading).isShown());
		client.onReceivedError(view, -2, "down", url);
		client.onPageFinished(view, url);
		assertFalse(web.findViewById(R.id.img_loading).isShown());
		assertFalse(view.isShown());
		assertTrue(web.findViewById(R.id.error).isShown());
		// no history yet: back and forward are off
		assertFalse(web.findViewById(R.id.backward).isEnabled());
		assertFalse(web.findViewById(R.id.forward).isEnabled());
		// Reload brings the web view back and hides the error panel.
		web.findViewById(R.id.btn_reload).performClick();
		assertTrue(view.isShown());
		assertFalse(web.findViewById(R.id.error).isShown());
		// the next good load is not taken for an error
		client.onPageFinished(view, url);
		assertTrue(view.isShown());
	}

	/**
	 * Builds ContentWeb through its full start-up, with the stub URL in the url extra.
	 */
	private ContentWeb open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentWeb.class);
		intent.putExtra("url", url);
		return Robolectric.buildActivity(ContentWeb.class, intent).setup().get();
	}
}
