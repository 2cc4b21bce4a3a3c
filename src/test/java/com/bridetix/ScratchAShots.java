package com.bridetix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.bridetix.bayga.MainActivity;
import com.bridetix.bayga.Player;
import com.bridetix.bayga.Activitys.*;
import com.bridetix.unit.consts.global;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchAShots {
	static void shot(View root, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/aaptA/shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	static void shot(Activity a, String name) throws Exception { shot(a.getWindow().getDecorView(), name); }

	@Test
	public void shots() throws Exception {
		TestUtil.reset();
		shot(Robolectric.buildActivity(AboutProgram.class).setup().get(), "about");
		shot(Robolectric.buildActivity(AppSetting.class).setup().get(), "setting");
		Intent w = new Intent(RuntimeEnvironment.getApplication(), ContentWeb.class); w.putExtra("url", "http://127.0.0.1:1/x");
		shot(Robolectric.buildActivity(ContentWeb.class, w).setup().get(), "web");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class); i.putExtra("currentId", 2);
		MainActivity m = TestUtil.startMain(i);
		TestUtil.idle(1500);
		shot(m, "main");
		for (int id : new int[]{com.bridetix.bayga.R.id.home_item_1,com.bridetix.bayga.R.id.home_item_2,com.bridetix.bayga.R.id.home_item_3,com.bridetix.bayga.R.id.mb_image}) { View v=m.findViewById(id); System.out.println("POS "+(v instanceof android.widget.TextView ? ((android.widget.TextView)v).getText()+" sel="+v.isSelected() : "")+" "+v.getLeft()+" "+v.getRight()+" dir="+v.getLayoutDirection()+" "+((View)v.getParent()).getLayoutDirection()); }
		m.findViewById(com.bridetix.bayga.R.id.mb_list).performClick();
		TestUtil.idle(500);
		shot(m, "main_popup");
		m.onBackPressed();
		m.showSearch("\u0626\u0627\u0646\u0627");
		TestUtil.idle(1500);
		shot(m, "search");
		Intent ri = new Intent(RuntimeEnvironment.getApplication(), AppRing.class); ri.putExtra("type", 1);
		Activity ring = Robolectric.buildActivity(AppRing.class, ri).setup().get();
		TestUtil.idle(1500);
		shot(ring, "ring");
		Activity p = Robolectric.buildActivity(Player.class).setup().get();
		TestUtil.idle(500);
		shot(p, "player");
		((Player) p).kz_ex_click(p.getWindow().getDecorView().findViewWithTag("1"));
		TestUtil.idle(300);
		shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "dialog");
	}
}
