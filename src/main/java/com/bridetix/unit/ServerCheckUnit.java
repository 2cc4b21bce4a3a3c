/*
 * Checks the server for a newer app build and offers to install it. StartCheck runs only when
 * global.mMain is set and ElanHelper reports the time is up. AsyncUtil delivers a NodeList to a
 * Handler that calls ProcessCheck, which reads version, message text and url from the first node
 * and passes them to checkUpdate. A prompt appears whenever the installed versionName differs from
 * the server's, and confirming it opens the update activity with the url.
 */
package com.bridetix.unit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.bridetix.bayga.Activitys.update;
import com.bridetix.bayga.R;
import com.bridetix.helper.ElanHelper;
import com.bridetix.ui.UMsgBox;
import com.bridetix.unit.consts.GlobalConst;
import com.bridetix.unit.consts.global;

import org.w3c.dom.NodeList;

public class ServerCheckUnit {

	/**
	 * 开始检查版本号
	 */
	public static void StartCheck()
	{
		if ( global.mMain != null )
		if (  ElanHelper.GetIsTimeUP() ) {
			// new Handler() binds to the calling thread's Looper, so StartCheck must run on a
			// thread that has one, normally the main thread.
			AsyncUtil util = new AsyncUtil(global.mMain,GlobalConst.GSL_SERVER_CHECK, new Handler() {
				public void handleMessage(android.os.Message msg) {
					ProcessCheck((NodeList) msg.obj);
				};
			} ,null,null);
			util.execute();
		}
	}
	
	public static void ProcessCheck(NodeList list)
	{
		if ( global.mMain != null ) {
			// An empty list or a missing attribute throws here and is swallowed, so no prompt
			// appears.
			try {
		    Log.e("list",list.getLength() + " sss");
		    checkUpdate(global.mMain,list.item(0).getAttributes().getNamedItem("version").
					getNodeValue(),
					list.item(0).getFirstChild().getNodeValue(),
					list.item(0).getAttributes().getNamedItem("url").getNodeValue() );
			} catch (Exception ex )
			{}
		}
	}
	
	public static boolean checkUpdate(final Context context,String ver,String msg,
			final String url) {

		PackageManager packageManager = context.getPackageManager();

		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (Exception ex ) {
			
		}
		boolean have = false;
		if ( packInfo!= null ) {	
			String version = packInfo.versionName + "";
	
			// This is plain string inequality, so an installed 1.2 against a server 1.1 also
			// prompts.
			if (!version.equals(ver) ) {
				have = true;
				String cnt = String.format(context.getString(R.string.update_confirm), msg);
				final UMsgBox dlg = new UMsgBox(context, cnt, false);
				dlg.show();
				dlg.findViewById(R.id.sure).setOnClickListener(
						new View.OnClickListener() {
	
							@Override
							public void onClick(View v) {
	
								dlg.dismiss();
								Intent intent =  new Intent(context,update.class);
								intent.putExtra("url", url);
								context.startActivity(intent);
							}
						});
			}
		}
		return have;
	}
}
