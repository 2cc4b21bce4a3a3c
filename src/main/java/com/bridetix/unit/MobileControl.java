/*
 * Static helpers behind the song menus: they show message boxes and long-press popup menus, and
 * carry out the menu actions, such as showing file info, setting a file as the phone ringtone,
 * requesting or buying ringtones by SMS, downloading songs, sharing, and opening web or album
 * content. The popup builders show a full-screen PopupWindow whose menu sits at the tapped row's
 * height, and they wire each button to one of these actions. The Node overloads only read XML
 * attributes and forward to the String versions. getMobileType feeds both the ringtone request and
 * the ringtone dialog, while deleting from the local list goes through SharePopListener and
 * DelPlayListHandler.
 */
package com.bridetix.unit;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bridetix.bayga.Activitys.ContentWeb;
import com.bridetix.bayga.ContextUtil;
import com.bridetix.bayga.R;
import com.bridetix.bayga.service.PlayList;
import com.bridetix.helper.SettingHelper;
import com.bridetix.ui.UDialogShare;
import com.bridetix.ui.UMsgBox;
import com.bridetix.ui.adapter.LocalListAdapter;
import com.bridetix.unit.commonType.plyList;
import com.bridetix.unit.consts.GlobalConst;
import com.bridetix.unit.consts.global;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class MobileControl {

	public static void msgBox(Context context, int resid) {
		UMsgBox dlg = new UMsgBox(context, resid);
		dlg.show();
	}
	
	public static void msgBox(Context context,String cnt ) {
		UMsgBox dlg = new UMsgBox(context, cnt);
		dlg.show();
	}
	
	/**
	 * Maps the SIM operator code to a GlobalConst carrier type; a null operator or any code not
	 * listed yields MOBILE_TYPE_NONE, which GetRingRequest treats as having no SIM card.
	 */
	public static int getMobileType() {
		TelephonyManager telManager = (TelephonyManager) ContextUtil
				.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

		String operator = telManager.getSimOperator(); 

		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002")) {
				// 中国移动
				return GlobalConst.MOBILE_TYPE_MOBILE;
			} else if (operator.equals("46001")) {
				// 中国联通
				return GlobalConst.MOBILE_TYPE_UNICOM;
			} else if (operator.equals("46003")) {
				// 中国电信
				return GlobalConst.MOBILE_TYPE_TELECOM;
			}
		}
		return GlobalConst.MOBILE_TYPE_NONE;
	}

	/**
	 * Builds and shows the long-press menu for the local row at index. The item is read once up
	 * front, so every action below works on that song. In this layout go_ring shows file info,
	 * go_download sets the ringtone and go_share opens the share dialog, which can also delete.
	 */
	public static PopupWindow showLocalPOPUP(final Context context,
			View parentView, View DecorView, final LocalListAdapter adap,
			final int index,final int listType) {

		final plyList list = (plyList) adap.getItem(index);

		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = mLayoutInflater.inflate(
				R.layout.longmenu_local, null);
		// The window fills the screen so that the click listener on its content view can catch
		// taps anywhere around the menu.
		final PopupWindow mPopupWindow = new PopupWindow(popupView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mPopupWindow.getContentView().setBackgroundDrawable(
				new BitmapDrawable());
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPopupWindow
				.getContentView().findViewById(R.id.ui_popup_menu1)
				.getLayoutParams();

		int[] point = new int[2];
		parentView.getLocationOnScreen(point);// 获取选中项在窗体中的坐标
		// Places the menu's top half a row above the row's screen y: a row at y=400 with height 80
		// gives a top margin of 360.
		lp.setMargins(0, point[1] - parentView.getHeight() / 2, 0, 0);

		mPopupWindow.getContentView().findViewById(R.id.ui_popup_menu1)
				.setLayoutParams(lp);

		mPopupWindow
				.getContentView()
				.findViewById(R.id.ui_popup_menu1)
				.setAnimation(
						AnimationUtils.loadAnimation(context,
								R.anim.popup_grow_from_bottomleft_to_topright));

		mPopupWindow.showAtLocation(DecorView, Gravity.NO_GRAVITY, 0, 0);

		// Taps on the full-screen background, outside the menu buttons, close the popup.
		mPopupWindow.getContentView().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mPopupWindow.dismiss();
					}
				});

		mPopupWindow.getContentView().findViewById(R.id.go_ring)
				.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						mPopupWindow.dismiss();
						
						File f = new File(list.url);
						String len = "0MB";
						// The name is everything after the last slash; a path with no slash gives
						// lastIndexOf -1, so the whole string is used.
						String filename = list.url.substring(list.url.lastIndexOf("/") + 1);
						String time = "2011-1-1";
						// If reading the size or date throws, the default strings are shown. The
						// size is bytes divided by 1048576, so 3145728 bytes prints as 3.00MB.
						try {
							len = String.format("%.2fMB", f.length() / 1048576f);
							Date d = new Date(f.lastModified());
							SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
							time = sf.format(d);
						} catch ( Exception ex ) {
							Log.e("context menu",ex.getMessage() + "");
						}
						// info_format receives the file name, size and modification time in that
						// order.
						final String cnt = String.format(context.getString(R.string.info_format),
								filename ,
								len,
								time);
						
						msgBox(context,cnt);
		
						}
				});

		mPopupWindow.getContentView().findViewById(R.id.go_download)
				.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						mPopupWindow.dismiss();
						
						// The ringtone changes only when the dialog's sure button is pressed, and
						// the outcome is reported by toast.
						final UMsgBox dlg = new UMsgBox(context, context.getString(R.string.bell_warning),false);
						dlg.findViewById(R.id.sure).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dlg.dismiss();
								if ( setRingBell(context, list.url) ) {
									FontController.showToast(R.string.bell_suc);
								} else {
									FontController.showToast(R.string.bell_err);
								}
							}
						});
						dlg.show();
					}
				});

		mPopupWindow.getContentView().findViewById(R.id.go_share)
			.setOnClickListener(new MobileControl.SharePopListener(mPopupWindow, adap, index ,listType));

		return mPopupWindow;
	}
	
	/**
	 * Registers the file in MediaStore as a ringtone (not as notification, alarm or music) and
	 * makes the inserted Uri the default phone ringtone; any exception on the way turns the result
	 * false.
	 */
	static  boolean setRingBell(Context context, String url )
	{
		boolean suc = true;
		try {
			File sdfile = new File(url);
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA,
					sdfile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE,
					sdfile.getName());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			Uri uri = MediaStore.Audio.Media
					.getContentUriForPath(sdfile.getAbsolutePath());
			Uri newUri = context.getContentResolver().insert(uri,
					values);
			RingtoneManager.setActualDefaultRingtoneUri(context,
					RingtoneManager.TYPE_RINGTONE, newUri);
		} catch (Exception e) {
			suc = false;
		}
		return suc;
	}
	
	/**
	 * 底下的弹出窗口
	 * 
	 * @param parentView
	 *            父视图
	 */
	public static PopupWindow showFastPOPUP(Context context, View parentView,
			View DecorView, final String id, final String url,
			final String lrc, final String img, final String singer,
			final String title) {
		// Same layout, placement and dismiss behaviour as the local menu, but for an online song.
		// Here go_ring requests ring info for the song id, go_download starts a download and
		// go_share opens the share dialog with id and url.
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = mLayoutInflater.inflate(R.layout.longmenu,
				null);
		final PopupWindow mPopupWindow = new PopupWindow(popupView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mPopupWindow.getContentView().setBackgroundDrawable(
				new BitmapDrawable());
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mPopupWindow
				.getContentView().findViewById(R.id.ui_popup_menu1)
				.getLayoutParams();

		int[] point = new int[2];
		parentView.getLocationOnScreen(point);// 获取选中项在窗体中的坐标
		lp.setMargins(0, point[1] - parentView.getHeight() / 2, 0, 0);

		mPopupWindow.getContentView().findViewById(R.id.ui_popup_menu1)
				.setLayoutParams(lp);
		mPopupWindow
				.getContentView()
				.findViewById(R.id.ui_popup_menu1)
				.setAnimation(
						AnimationUtils.loadAnimation(context,
								R.anim.popup_grow_from_bottomleft_to_topright));

		mPopupWindow.showAtLocation(DecorView, Gravity.NO_GRAVITY, 0, 0);

		mPopupWindow.getContentView().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mPopupWindow.dismiss();
					}
				});

		mPopupWindow.getContentView().findViewById(R.id.go_ring)
				.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						mPopupWindow.dismiss();

						// The song id is passed as the ringtones argument of the request.
						GetRingRequest(context, id);
					}
				});

		mPopupWindow.getContentView().findViewById(R.id.go_download)
				.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						mPopupWindow.dismiss();
						DownloadSong(context, id, url, lrc, img, singer, title);
					}
				});

		mPopupWindow.getContentView().findViewById(R.id.go_share)
				.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						mPopupWindow.dismiss();
						UDialogShare dlg = new UDialogShare(context, title, singer, id, url);
						dlg.show();
					}
				});

		return mPopupWindow;
	}

	/**
	 * 底下弹出菜单的快速实现
	 */
	public static PopupWindow showFastPOPUP(Context context, View parentView,
			View DecorView, Node node) {
		// Each attribute must exist on the node, otherwise getNamedItem returns null and the call
		// throws; the singer is read from the attribute spelled songer.
		return showFastPOPUP(
				context,
				parentView,
				DecorView,
				node.getAttributes().getNamedItem("id").getNodeValue(),
				node.getAttributes().getNamedItem("url").getNodeValue(),
				node.getAttributes().getNamedItem("lrc").getNodeValue(),
				node.getAttributes().getNamedItem("img").getNodeValue(),
				node.getAttributes().getNamedItem("songer").getNodeValue(),
				node.getAttributes().getNamedItem("title").getNodeValue());
	}

	// ringtones
	public static void GetRingRequest(Context context, String ringtones) {
		// Without a recognised carrier no request is sent. Otherwise AsyncUtil fetches ring info
		// for this id with the carrier type.
		int mType = getMobileType();
		if (mType == GlobalConst.MOBILE_TYPE_NONE) {
			final UMsgBox dlg = new UMsgBox(context, R.string.err_no_card);
			dlg.show();
		} else {
			AsyncUtil util = new AsyncUtil(context, GlobalConst.GSL_RING_INFO, mType,
					null, ringtones);
			util.execute();
		}
	}

	/**
	 * 设置铃声信息
	 */
	public static void SetRing(Context context, Node node) {

		
		// A node whose type attribute is item offers a paid ringtone: the warning shows its money
		// and company values, and on confirmation an SMS whose body is the num attribute goes to
		// the number in the to attribute. Any other type means no ringtone for this carrier.
		if (node.getAttributes().getNamedItem("type").getNodeValue()
				.equals("item")) {

			final NamedNodeMap attr = node.getAttributes();
			String content = String.format(
					context.getString(R.string.ring_warning), attr
							.getNamedItem("money").getNodeValue(), attr
							.getNamedItem("company").getNodeValue());

			final UMsgBox dlg = new UMsgBox(context, content, false);
			dlg.findViewById(R.id.sure).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(android.view.View v) {
							dlg.dismiss();
							if (SendSMS(attr.getNamedItem("to").getNodeValue(),
									attr.getNamedItem("num").getNodeValue())) {
								FontController.showToast(
										R.string.send_suc);
							} else {
								FontController.showToast(
										R.string.send_err);
							}
						};
					});
			dlg.show();
		} else {
			int mt = getMobileType();
			String operatorName ;
			if (mt == GlobalConst.MOBILE_TYPE_UNICOM) {
				operatorName = context.getString(R.string.str_unicom);
			} else if (mt == GlobalConst.MOBILE_TYPE_TELECOM) {
				operatorName = context.getString(R.string.str_telecom);
			} else {
				// Carrier types NONE and MOBILE both land here, so the message names the mobile
				// operator when no SIM code matched.
				operatorName = context.getString(R.string.str_mobile);
			}
			final UMsgBox dlg = new UMsgBox(context, String.format(
					context.getString(R.string.err_no_ring), operatorName));
			dlg.show();
		}
	}

	public static boolean SendSMS(String to, String content) {
		SmsManager smsManager = SmsManager.getDefault();
		try {
			// Returns true once the message is handed to SmsManager without throwing; with no sent
			// or delivery intents, any later failure is not reported.
			smsManager.sendTextMessage(to, null, content, null, null);
			return true;
		} catch (Exception ex) {
			return false;
		}		
	}

	public static void DownloadSong(Context context, Node current) {
		NamedNodeMap attr = current.getAttributes();
		DownloadSong(context, attr.getNamedItem("id").getNodeValue(), attr
				.getNamedItem("url").getNodeValue(), attr.getNamedItem("lrc")
				.getNodeValue(),
				attr.getNamedItem("img").getNodeValue(),
				attr.getNamedItem("songer").getNodeValue(),
				attr.getNamedItem("title").getNodeValue());
	}

	public static void DownloadSong(Context context, String id, String url,String lrc,String img,String singer,String title) {
		// A null NetworkInfo means no active connection, which fails the wifi-only check just like
		// a non-wifi connection does.
		NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if ( SettingHelper.getSetList().set_down_only_wifi && (net == null || net.getType() != ConnectivityManager.TYPE_WIFI) ) {
			msgBox(context,R.string.down_wifi_err);
		} else {
			// Downloads only when GetMusicType gives -1 or 0 and no other download is running. A
			// value of 1 shows the already-downloaded message, and any other value does nothing.
			int mt = PlayList.GetMusicType(id);
			if ( mt == -1 || mt == 0 ) {
				if ( global.downHelper.GetIsDownloading() ) {					
					msgBox(context,R.string.err_download_have);
				} else {
					plyList pl = new plyList();
					// id must be a decimal integer string, otherwise parseInt throws
					// NumberFormatException before any download starts.
					pl.id= Integer.parseInt(id);
					pl.img = img;
					pl.lrc = lrc;
					pl.musictype = 0;
					pl.singer = singer;
					pl.title = title;
					pl.url = url;
					// AsyncUtil runs the download action with this record, which carries musictype
					// 0 and the passed song fields.
					AsyncUtil util = new AsyncUtil(context,GlobalConst.ACTION_DOWN_SONG,pl,null,null);
					util.execute();
				}
			} else if ( mt == 1 ) {
				msgBox(context,R.string.err_download_was);
			}
		}
	}

	/**
	 * 显示网页
	 */
	public static void showWeb( Context context, String url)
	{
		// ContentWeb receives the address in the url extra.
		Intent intent = new Intent(context,ContentWeb.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	/**
	 * 显示广告
	 */
	public static void showElanContent(Context context, String action1, String content)
	{
		String action;
		if ( content.indexOf("http://") == 0 || content.indexOf("https://") == 0 )
			action = "http";
		else
			action = "album";
		if ( action1.length() > 0 )
			action = action1;
		if ( action.equals("http") ) {
			showWeb(context,content);
		} else
		if ( action.equals("null") || action.equals("none") ) {
			msgBox(context, R.string.ads_content);
		} else 
		if ( action.equals("album") ) {
			global.kMain.showAlbum(content);
		}
	}

	/**
	 * 分享出去
	 */
	static class SharePopListener implements OnClickListener {
		/**
		 * Click listener for the local menu's share button. It holds the popup, adapter, row index
		 * and list type so that the share dialog can delete that row when it closes with
		 * ACTION_DEL.
		 */
		private PopupWindow mPopupWindow;
		private final LocalListAdapter adap;
		private final int index;
		private final int listType;

		SharePopListener(PopupWindow pop, LocalListAdapter adap, int index ,int listType) {
			mPopupWindow = pop;
			this.adap = adap;
			this.index = index;
			this.listType = listType;
		}

			
		@Override
		public void onClick(View v) {
			
			mPopupWindow.dismiss();
			final plyList list = (plyList) adap.getItem(index);
			final Context context = v.getContext();
	
			final UDialogShare dlg = new UDialogShare(context, list.title, list.singer, list.url, "");
			dlg.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Only a dismissal with ACTION_DEL deletes. The service's current index is
					// adjusted first, while the adapter still holds the row.
					if ( dlg.getActionResult() == UDialogShare.ACTION_DEL ) {
						
						// Walks the list before removal. A row with the same _id at the playing
						// index sets result to -1 and stops, and one before it shifts the playing
						// index down by one. Example: playing 5 with the matching row at 2 gives
						// result 4, so the same song stays current.
						int result = global.mService.GetPlayView().getCurrent();
						for ( int i = 0 ; i < adap.getCount() ; ++i ) {
							plyList item = (plyList) adap.getItem(i);
							if ( item._id ==
									list._id ) {
								if ( result == i) {
									result = -1;
									break;
								}
								if ( result > i ) result --;
							}
						}
						// When the playing song itself is deleted, its row is removed from the
						// store at once and playback stops instead of the index moving.
						if ( result == -1 ) {
							// delete current
							PlayList.delPlayList("_id=?", new String[] { "" + list._id });
							global.mService.oper_stop();
						} else
						global.mService.GetPlayView().setCurrent(result);
						
						// The handler is bound to this thread's looper, so the store delete and
						// the adapter row removal run when its message is handled, after the
						// dialog has closed.
						Handler handler = new DelPlayListHandler(
								adap, index,
								listType);
						handler.sendEmptyMessage(0);
					}
				}
	
				
			});
			dlg.show();
			
			
		}
	}
}
