/*
 * Opens the launcher screen through the package manager's launch intent and checks that it is
 * Kzmain, that the six tagged buttons and the banner are shown, and that the banner's ads are
 * fetched. It then draws the whole window into a bitmap and writes it as a PNG. The native
 * graphics mode makes that drawing produce real pixels.
 */
package com.bridetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bridetix.bayga.Activitys.Kzmain;
import com.bridetix.helper.ElanHelper;
import com.bridetix.ui.KZElan;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher screen as a device opens it; also writes the README's screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		// Starts the stub server and clears the statics other tests leave behind.
		TestUtil.reset();
	}

	@Test
	public void launcherShowsButtonsAndBanner() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.bridetix.bayga");
		assertEquals(Kzmain.class.getName(), launch.getComponent().getClassName());
		Kzmain home = Robolectric.buildActivity(Kzmain.class, launch).setup().get();
		View root = home.getWindow().getDecorView();
		for (int tag = 1; tag <= 6; tag++)
			assertTrue(root.findViewWithTag("" + tag).isShown());
		KZElan banner = (KZElan) findBanner(root);
		assertTrue(banner.isShown());
		// the banner fetches the server's five ads and keeps them for the next start
		TestUtil.waitFor(() -> !ElanHelper.GetElanList().get(0).img.equals("null"));
		// Lets the fetched images load and draw before the screenshot.
		TestUtil.idle(500);

		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The bayga.screenshot property overrides the default path; its parent folders are created
		// as needed.
		File file = new File(System.getProperty("bayga.screenshot", "target/screenshots/home.png"));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Depth-first search that returns the first KZElan in child order, or null if there is none.
	 */
	private static View findBanner(View v) {
		if (v instanceof KZElan)
			return v;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findBanner(g.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
