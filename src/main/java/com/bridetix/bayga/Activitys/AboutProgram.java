/*
 * Shows the about screen: reads this app's version name from the package manager, fills it into
 * the about_info format string, sets the title bar text and closes the screen when the title bar's
 * left view is tapped.
 */
package com.bridetix.bayga.Activitys;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridetix.bayga.R;

public class AboutProgram extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_about_layout);
		init();
	}

	private void init() {
		PackageManager packageManager=this.getPackageManager(); 
		PackageInfo packInfo=null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(),0);
		} catch (Exception e) {
		} 
		// "1.0" is shown only when the package lookup threw and left packInfo null.
		String ver="1.0";
		if (packInfo!=null)
		{
			ver=packInfo.versionName+"";
		}
		String about=String.format(getString(R.string.about_info), ver);
		((TextView)findViewById(R.id.about_info)).setText(about);
		((TextView) findViewById(R.id.title_bar_title)).setText(R.string.about);
		findViewById(R.id.title_bar_left).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
