/*
 * Builds and drives the app's main screen: a three-page ViewFlow with tab buttons, a search entry,
 * online and local music entry points, a mini player bar and a slide-up queue list. Every browse
 * screen comes from getSuperView, which inflates a panel into the mainWindow RelativeLayout.
 * onBackPressed unwinds these panels one at a time, after first closing any open popup or the
 * queue list. Remote lists are filled by AsyncUtil tasks and drawn by the adapters. Clicks on rows
 * whose "type" attribute is "more" fetch another page into the same adapter, while "item" rows are
 * handed to global.mService to play. The playback service reports back through sPlyHandler, which
 * global.mService receives in initService and loses again in onDestroy.
 */
package com.bridetix.bayga;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridetix.bayga.Activitys.AppRing;
import com.bridetix.bayga.Activitys.AppSetting;
import com.bridetix.bayga.Activitys.ListEditor;
import com.bridetix.bayga.Activitys.Search;
import com.bridetix.bayga.service.NahxaService;
import com.bridetix.bayga.service.PlayList;
import com.bridetix.bayga.service.SeekInfo;
import com.bridetix.helper.CacheHelper;
import com.bridetix.helper.SearchHistoryHelper;
import com.bridetix.helper.SettingHelper;
import com.bridetix.helper.ShakeHelper;
import com.bridetix.ui.UTextView;
import com.bridetix.ui.adapter.AlbumAdapter;
import com.bridetix.ui.adapter.AlbumSongAdapter;
import com.bridetix.ui.adapter.LocalListAdapter;
import com.bridetix.ui.adapter.MainAdapter;
import com.bridetix.ui.adapter.PopupAdapter;
import com.bridetix.ui.adapter.SearchResultAdapter;
import com.bridetix.ui.adapter.SingerAdapter;
import com.bridetix.ui.spec.FlowIndicator;
import com.bridetix.ui.spec.ViewFlow;
import com.bridetix.unit.AsyncUtil;
import com.bridetix.unit.ImageControl;
import com.bridetix.unit.MobileControl;
import com.bridetix.unit.commonType.plyList;
import com.bridetix.unit.consts.GlobalConst;
import com.bridetix.unit.consts.global;
import com.bridetix.unit.uyghurJoin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The activity also puts itself in global.mMain and registers sPlyHandler with the shared service.
 * Popups, overlay panels and the ListView in openerList are kept as state between calls.
 */
public class MainActivity extends Activity {
	
	/**
	 * All of the screen setup is in init, so that code can also be called again outside onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	/**
	 * Back handling runs in a fixed order: an open long-click popup closes first, then a visible
	 * queue list is toggled shut, then the newest overlay panel is removed. The activity finishes
	 * only when none of these apply.
	 */
	@Override
	public void onBackPressed(){
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}else{
			if(findViewById(R.id.ui_popup_list_root).getVisibility() == View.VISIBLE){
				showPopupList();
			}else{
				RelativeLayout mainWindow = (RelativeLayout) findViewById(R.id.mainWindow);
				// The base layout has four children, so a count above four means at least one
				// panel is present. getSuperView inserts each panel at count-2, which keeps the
				// last two children on top. Example: with 4 children the first panel goes to index
				// 2 and the count becomes 5. Removing index 5-3=2 removes exactly that panel, and
				// the newest panel is always at count-3.
				if(mainWindow.getChildCount() > 4){
					mainWindow.removeViewAt(mainWindow.getChildCount()-3);
				}else{
					super.finish();
				}
			}
		}
	}
	
	/**
	 * Clearing global.mMain and the service's player handler stops the service from posting
	 * mini-bar updates to a destroyed activity. The try blocks absorb the case where the service
	 * or the shake helper was never set up.
	 */
	@Override
	protected void onDestroy() {
		global.mMain = null;
		try {
			global.mService.setsPlayerHandler(null);
		} catch (Exception e) {}
		if(mShake!=null){
			try{
			mShake.stop();	
			}catch(Exception e){
				
			}
		}
		super.onDestroy();
	}
	
	/**
	 * setContentView must run first, because every init step that follows looks up views in
	 * activity_main. initKZ runs last, since it may open a panel on top of the finished screen.
	 */
	public void init(){
		setContentView(R.layout.activity_main);
		initTabhost();
		initMiniBar();
		initSearch();
		initOnlineMusic();
		initMyMusic();
		initService();
		initShake();
		initKZ();
	}
	
	/**
	 * Created at most once per activity, then stopped in onDestroy.
	 */
	private ShakeHelper mShake = null;
	private void initShake(){
		try{
			PackageInfo packageInfo = getPackageManager().
					getPackageInfo("com.bridetix.bayga", PackageManager.GET_SIGNATURES);
			Signature sign = packageInfo.signatures[0];
			String name = CacheHelper.getMD5Bytes(sign.toByteArray());
			// the comparison result is not acted upon
			name.equals("ac637e8aeff77bc5b9584d739abb389a");
		}catch(Exception e){
			finish();
		}
		// The shake listener advances to the next track only when the set_next_to_action setting
		// is on and the service exists. Otherwise a shake does nothing.
		if(mShake==null){
			mShake = new ShakeHelper(this);
			mShake.registerOnShakeListener(new ShakeHelper.OnShakeListener() {
				@Override
				public void onShake() {
					if(SettingHelper.getSetList().set_next_to_action && global.mService!=null){
						global.mService.PlayNext();
					}
				}
			});
			// A failure to start the shake sensor is ignored, so the rest of the screen still
			// comes up.
			try{
				mShake.start();	
			}catch (Exception e) {
			}
		}
	}


	/**
	 * Fills the hot-search list with five fixed string resources. Tapping one runs showSearch with
	 * that row's text, and tapping the search bar opens the Search activity.
	 */
	private void initSearch(){
		List<String> data = new ArrayList<String>();
		ListView listView = (ListView) findViewById(R.id.search_hostlist);
		data.add(getString(R.string.search_hot_item_1));
		data.add(getString(R.string.search_hot_item_2));
		data.add(getString(R.string.search_hot_item_3));
		data.add(getString(R.string.search_hot_item_4));
		data.add(getString(R.string.search_hot_item_5));
		listView.setAdapter(
				new ArrayAdapter<String>(this,
						R.layout.search_hot_item,R.id.search_string, data));
		findViewById(R.id.search_bar_et).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this, Search.class);
				startActivity(intent);
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				showSearch(arg0.getAdapter().getItem(arg2).toString());
			}
		});
	}
	
	/**
	 * Holds the intent used to start NahxaService. It is set only when this activity had to start
	 * the service itself.
	 */
	private Intent service_intent;
	private void initService(){
		global.mMain = this;
		// The service is started only if no instance has registered in global.mService yet. A
		// started service is not available at once, so global.mService may still be null right
		// after this call.
		if(global.mService == null){
			service_intent = new Intent(this,NahxaService.class);
			startService(service_intent);
		}

		findViewById(R.id.popup_list_header_icon).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
					global.mService.setPlayType();
				}catch(Exception e){
					
				}
			}
		});
		// The handler registration is wrapped in try because global.mService can still be null
		// here, for example on a first launch.
		try {
			global.mService.setsPlayerHandler(sPlyHandler);
		} catch (Exception e) {}
	}
	
	/**
	 * Holds the most recent long-click popup created through MobileControl, so that onBackPressed
	 * can dismiss it before anything else.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Toggles the queue panel. When it opens, the panel is rebuilt from the service's mPlayList
	 * and the current track is highlighted. When it closes, the panel slides out and the list
	 * button icon goes back to normal. Both directions then refresh the play-mode icon and the
	 * header text.
	 */
	private void showPopupList(){
		LinearLayout ll = (LinearLayout) findViewById(R.id.ui_popup_list_root);
		ImageButton btn = (ImageButton) findViewById(R.id.mb_list);
		if(ll.getVisibility() == View.GONE){
			// Opening is skipped entirely while there is no service, because the list data comes
			// from it. Closing still works without a service.
			if(global.mService == null)
				return;
			Animation animat = AnimationUtils.loadAnimation(this, R.anim.popup_move_down_to_up2);
			ll.startAnimation(animat);
			ll.setVisibility(View.VISIBLE);
			btn.setImageResource(R.drawable.mini_bar_playlist_icon_pressed);
			ListView list = (ListView) findViewById(R.id.ui_popup_list_list);
			ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			// Each queue entry becomes a map with a zero "ItemImage", the track title as "title"
			// and the singer as "info". These are the keys PopupAdapter is given.
			for(int i=0;i<global.mService.mPlayList.size();i++){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", 0);
				map.put("title", global.mService.mPlayList.get(i).title);
				map.put("info", global.mService.mPlayList.get(i).singer);
				listItem.add(map);
			}
			final PopupAdapter adap = new PopupAdapter(this, listItem, false);
			list.setAdapter(adap);
			// currIndex marks the playing track. A row click plays that queue position and moves
			// the highlight to it.
			adap.setSelection(global.mService.currIndex);
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					global.mService.Play(arg2);
					adap.setSelection(arg2);
				}
			});
		}else{
			Animation animat = AnimationUtils.loadAnimation(this, R.anim.popup_move_up_to_down2);
			ll.startAnimation(animat);
			ll.setVisibility(View.GONE);
			btn.setImageResource(R.drawable.mini_bar_playlist_icon_normal);
		}
		// Runs on both open and close, so the header always matches the service's current mode and
		// list type.
		setPlayTypeButton();
		setListTypeText();
	}
	
	
	
	/**
	 * Opens a singer's albums through the album-song screen, passing the same id.
	 */
	private void showSingerAlbum(String id){
		showAlbumSong(id);
	}
	
	/**
	 * Opens a panel and loads the songs for the given id into its list with a GSL_ALBUM_SONG task.
	 * The task runs before the listeners are attached, which is fine because they only act on rows
	 * that exist.
	 */
	public void showAlbumSong(String id){
		View panel = getSuperView(R.id.album_song_panel);
		TextView title_bar_title = (TextView) panel.findViewById(R.id.title_bar_title);
		ListView list = (ListView) panel.findViewById(R.id.list);
		title_bar_title.setText(R.string.album_song);
		AsyncUtil util = new AsyncUtil(this, GlobalConst.GSL_ALBUM_SONG, list, null, id);
		util.execute();
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				AlbumSongAdapter adap = (AlbumSongAdapter) arg0.getAdapter();
				// Only rows whose "type" attribute is "item" can be played. Other row types, such
				// as headers or "more" rows, are ignored on click.
				if(adap.getItem(arg2).getAttributes().getNamedItem("type").getNodeValue().equals("item")){
					adap.setSelection(arg2);
					global.mService.Play(adap.getItem(arg2));
				}
			}
		});
	// A long press on an "item" row opens the quick-action popup for that node and consumes the
	// event. Any other row returns false, so the press is not consumed.
	list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				Node node = (Node) arg0.getItemAtPosition(arg2);
				if(node.getAttributes().getNamedItem("type").getNodeValue().equals("item")){
					mPopupWindow = MobileControl.showFastPOPUP(MainActivity.this, arg1, getWindow().getDecorView() ,node);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Wires the mini player bar. The list button and the top strip of the queue panel both toggle
	 * the queue, the bar and its cover image open Player, and the two controls call the service.
	 */
	private void initMiniBar(){
		findViewById(R.id.mb_list).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupList();
			}
		});
		findViewById(R.id.ui_popup_list_top).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPopupList();
			}
		});
		
		// Tapping the bar or the cover image both start the same Player activity.
		findViewById(R.id.mb_container).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, Player.class);
				startActivity(intent);
			}
		});
		ImageView mb_image = (ImageView) findViewById(R.id.mb_image);
		mb_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, Player.class);
				startActivity(intent);
			}
		});
		mb_image.setAnimation(AnimationUtils.loadAnimation(this, R.anim.album_image_appear));
		// The play/pause button only calls PP on the service. Its icon changes later, when the
		// service sends message 3 to sPlyHandler.
		ImageButton mb_control = (ImageButton) findViewById(R.id.mb_control);
		mb_control.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				global.mService.PP();
			}
		});
		
		findViewById(R.id.mb_control_next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				global.mService.PlayNext();
			}
		});
	}

	// Inflates a new panel each time and stacks it below the player bar
	private View getSuperView(int resid){
		View panel = null;
		// resid must be one of the five ids handled below. For any other value panel stays null
		// and the addView call fails.
		if(resid==R.id.search_result_panel){
			panel = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
					inflate(R.layout.ui_layout_search_result_view, null);
		}else if(resid==R.id.singer_details_panel){
			panel = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
					inflate(R.layout.online_album_details, null);
		}else if(resid==R.id.album_song_panel){
			panel = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
					inflate(R.layout.online_album_song, null);
		}else if(resid==R.id.online_singer_details){
			panel = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
					inflate(R.layout.online_singer_details, null);
		}else if(resid==R.id.singer_album_panel){
			panel = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
					inflate(R.layout.online_singer_album, null);
		}
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainWindow);
		// Inserting at count-2 keeps the last two children of mainWindow above every panel. This
		// position is what onBackPressed relies on when it removes the child at count-3.
		rl.addView(panel, rl.getChildCount()-2);
		RelativeLayout.LayoutParams lp = (RelativeLayout.
				LayoutParams) panel.getLayoutParams();
		// The bottom margin equals the current height of splayer, so the panel stops above the
		// player bar. If the layout has not been measured yet, the height is 0 and the panel
		// reaches the bottom.
		lp.setMargins(0, 0, 0, findViewById(R.id.splayer).getHeight());
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		// The title bar's left button goes through onBackPressed, so it closes panels in the same
		// order the back key does.
		panel.findViewById(R.id.title_bar_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// A clickable panel takes touches itself, so taps do not reach the views underneath it.
		panel.setClickable(true);
		return panel;
	}
	
	/**
	 * The "currentId" intent extra, defaulting to 0, chooses both the first ViewFlow page and the
	 * highlighted tab. Each tab button then jumps the flow to its own page.
	 */
	private void initTabhost(){
		final ViewFlow viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		MainAdapter adapter = new MainAdapter(this);
		viewFlow.setAdapter(adapter,getIntent().getIntExtra("currentId", 0));
		FlowIndicator indicator =(FlowIndicator) findViewById(R.id.main_indector);
		viewFlow.setFlowIndicator(indicator);
		final View[] home_item = { 
				findViewById(R.id.home_item_1),
				findViewById(R.id.home_item_2),
				findViewById(R.id.home_item_3),
		};
		// currentId indexes a three-element array, so it must be 0, 1 or 2. Any other value throws
		// ArrayIndexOutOfBoundsException.
		home_item[getIntent().getIntExtra("currentId", 0)].setSelected(true);
		home_item[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				viewFlow.setSelection(0);
				v.setSelected(true);
			}
		});
		home_item[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				viewFlow.setSelection(1);
				v.setSelected(true);
			}
		});
		home_item[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				viewFlow.setSelection(2);
				v.setSelected(true);
			}
		});
	}
	
	/**
	 * Requests featured singers asynchronously. The handler places up to nine of them into a
	 * three-by-three grid: it sets each cell's title, loads its image and opens that singer's
	 * albums on click.
	 */
	private void initOnlineMusic(){
		Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				// Only a message with what equal to 1 carries the node list. Any other message is
				// ignored.
				if(msg.what==1){
					ArrayList<Node> list = (ArrayList<Node>) msg.obj;
					// Entries 0–2 map to row ly1, 3–5 to ly2 and 6–8 to ly3. A tenth node would
					// index past this array and throw.
					int[] ids = {
							R.id.ly1,R.id.ly1,R.id.ly1,
							R.id.ly2,R.id.ly2,R.id.ly2,
							R.id.ly3,R.id.ly3,R.id.ly3};
					for(int i =0;i<list.size();i++){
						ViewGroup bView = (ViewGroup) findViewById(ids[i]);
						// The column is i%3 inside the chosen row. Example: i=4 maps to ids[4]=ly2
						// and child 4%3=1, the middle cell of the second row.
						final View view = bView.getChildAt(i%3);
						final NamedNodeMap attr = list.get(i).getAttributes();
						Log.e("err", bView+" C " + view+" v " + attr);
						((UTextView)view.findViewById(R.id.textView1)).
							setText(attr.
							getNamedItem("title").getNodeValue());
						final ImageView imageView = (ImageView) view.findViewById(R.id.itemHead);
						Handler handler = new Handler(){
							public void handleMessage(android.os.Message msg) {
								imageView.setImageBitmap((Bitmap) msg.obj);
							};
						};
						// Each cell gets its own Handler, which captures its ImageView, so the
						// bitmap that ImageControl delivers later lands in the right cell.
						ImageControl.SetImage(MainActivity.this,handler , list.get(i).getAttributes().getNamedItem("url").getNodeValue());
						view.setVisibility(View.VISIBLE);
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showSingerAlbum(attr.getNamedItem("id").getNodeValue());
							}
						});
					}
					
				}
			}
		};
		// The handler is passed as the target, with "goodsinger.jsp" as the last argument.
		AsyncUtil util = new AsyncUtil(this,GlobalConst.GSL_GET_CUSTOM_SINGER, handler, null,"goodsinger.jsp");
		util.execute();
	}
	
	/**
	 * Refers to the list from the most recent show_local_play_list panel. It is replaced on every
	 * call and stays null until the first one.
	 */
	private ListView openerList = null;
	public ListView getOpenerList(){
		return openerList;
	}
	
	/**
	 * Wires the "my music" page. Ringtone requires a detected mobile type, local opens
	 * show_newsong(1), download and net open local play lists 1 and 0, and the login icon opens
	 * settings.
	 */
	private void initMyMusic(){
		findViewById(R.id.my_home_ring).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When getMobileType returns MOBILE_TYPE_NONE, an err_no_card message is shown.
				// Otherwise AppRing starts with the type in the "type" extra.
				int mt = MobileControl.getMobileType();
				if(mt==GlobalConst.MOBILE_TYPE_NONE ){
					MobileControl.msgBox(MainActivity.this, R.string.err_no_card);
				}else{
					Intent intent = new Intent(MainActivity.this, AppRing.class);
					intent.putExtra("type", mt);
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.my_home_local).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				show_newsong(1);
			}
		});
		
		findViewById(R.id.my_home_down).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				show_local_play_list(1);
			}
		});
		findViewById(R.id.my_home_net).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				show_local_play_list(0);
			}
		});
		
		findViewById(R.id.home_login_icon).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, AppSetting.class);
				startActivity(intent);
			}
		});
	}
	
	
	/**
	 * Shows stored play list mType (0, 1 or 2) in a panel with an editor button. Tapping a row
	 * makes that list the service's current list if it is not already, then plays the row. Any
	 * other mType gets a panel with no adapter.
	 */
	private void show_local_play_list(final int mType){
		View panel = getSuperView(R.id.album_song_panel);
		panel.findViewById(R.id.vertical_line).setVisibility(View.VISIBLE);
		panel.findViewById(R.id.title_bar_right).setVisibility(View.VISIBLE);
		UTextView title_bar_title = (UTextView) panel.findViewById(R.id.title_bar_title);
		// Saved in the field so that getOpenerList exposes the list that is now on screen.
		openerList = (ListView) panel.findViewById(R.id.list);
		panel.findViewById(R.id.title_bar_right).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, ListEditor.class);
				intent.putExtra("mt", mType);
				startActivity(intent);
			}
		});
		// Each type loads PlayList.GetPlayList with the type as a string, such as "0". Types
		// differ only in their title and long-press popup.
		if(mType==0){
			title_bar_title.setText(R.string.mymusic_history);
			LocalListAdapter adap =
					new LocalListAdapter(this, PlayList.GetPlayList(mType+""));
			openerList.setAdapter(adap);
			openerList.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// List 0 opens the quick popup built from the entry's stored fields. Lists 1
					// and 2 use the local popup, which gets the adapter, the position and the list
					// type.
					plyList pl = (plyList) arg0.getAdapter().getItem(arg2);
					mPopupWindow = MobileControl.showFastPOPUP(MainActivity.this, arg1, getWindow().getDecorView(), 
							pl.id+"",pl.url,pl.lrc,pl.img,pl.singer,pl.title);
					return true;
				}
			});
		}else if(mType==1){
			title_bar_title.setText(R.string.mymusic_download);
			LocalListAdapter adap =
					new LocalListAdapter(this, PlayList.GetPlayList(mType+""));
			openerList.setAdapter(adap);
			openerList.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					mPopupWindow = MobileControl.showLocalPOPUP(MainActivity.this,
							arg1, getWindow().getDecorView(),(LocalListAdapter) arg0.getAdapter(),arg2,mType);
					return true;
				}
			});
		}else if(mType==2){
			title_bar_title.setText(R.string.mymusic_local);
			LocalListAdapter adap =
					new LocalListAdapter(this, PlayList.GetPlayList(mType+""));
			openerList.setAdapter(adap);
			openerList.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					mPopupWindow = MobileControl.showLocalPOPUP(MainActivity.this,
							arg1, getWindow().getDecorView(),(LocalListAdapter) arg0.getAdapter(),arg2,mType);
					return true;
				}
			});
		}
		
		// Checking GetCurrentType first avoids reloading the service's list when it already plays
		// this one. The highlight is set even when the service is missing, so the row is marked
		// but nothing plays.
		openerList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(global.mService!=null){
					if(global.mService.GetCurrentType()!=mType){
						global.mService.setPlayList(mType);
					}
					global.mService.Play(arg2);	
				}
				((LocalListAdapter)arg0.getAdapter()).setSelectedIndex(arg2);
			}
		});
	}
	
	/**
	 * pType 1 loads the GSL_ULINIX feed under a fixed title. Any other value loads GSL_NEWSONG
	 * under online_new_song. Each feed's "more" rows fetch further pages with the matching _MORE
	 * code.
	 */
	private void show_newsong(final int pType){
		View panel = getSuperView(R.id.album_song_panel);
		if(pType==1){
			((TextView) panel.findViewById(R.id.title_bar_title)).setText(
					"\u0626\u06c7\u0644\u0649\u0646\u0649\u0634 \u062a\u06d5\u06cb\u0633\u0649\u064a\u06d5\u0633\u0649");
		}else{
			((TextView) panel.findViewById(R.id.title_bar_title)).setText(
					R.string.online_new_song);
		}
		ListView listview = (ListView) panel.findViewById(R.id.list);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				final SearchResultAdapter adap = (SearchResultAdapter) arg0.getAdapter();
				final Node node = (Node) arg0.getItemAtPosition(arg2);
				// isMoring guards against a second page request while one is still loading.
				// More(true) sets that flag before the task starts.
				if(node.getAttributes().getNamedItem("type").getNodeValue().equals("more")){
					if(!adap.isMoring()){
						adap.More(true);
						AsyncUtil moreUtil = null;
						if(pType==1){
							moreUtil = new AsyncUtil(MainActivity.this,GlobalConst.GSL_ULINIX_MORE,
									arg0.getAdapter(),null,node.getAttributes().
											getNamedItem("value").getNodeValue());
						}else{
							moreUtil = new AsyncUtil(MainActivity.this,GlobalConst.GSL_NEWSONG_MORE,
									arg0.getAdapter(),null,node.getAttributes().
											getNamedItem("value").getNodeValue());
						}
						moreUtil.execute();
					}
				}else if(node.getAttributes().getNamedItem("type").getNodeValue().equals("item")){
					adap.setSelection(arg2);
					global.mService.Play(node);	
				}
			}
		});
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Node node = (Node) arg0.getItemAtPosition(arg2);
				if(node.getAttributes().getNamedItem("type").getNodeValue().equals("item")){
					mPopupWindow = MobileControl.showFastPOPUP(MainActivity.this, arg1, getWindow().getDecorView() ,node);
					return true;
				}
				return false;
			}
		});
		// The first load starts only after both listeners are attached, and it fills listview
		// directly.
		AsyncUtil util = null;
		if(pType==1){
			util = new AsyncUtil(this, GlobalConst.GSL_ULINIX, listview, null, null);
		}else{
			util = new AsyncUtil(this, GlobalConst.GSL_NEWSONG, listview, null, null);
		}
		util.execute();
	}
	
	/**
	 * Shows songs of category ctype, which also indexes the five-entry title array. ctype must
	 * therefore be 0 to 4, or arr[ctype] throws.
	 */
	private void show_song_from_ctype(final int ctype){
		final String[] arr = {
				getString(R.string.kz_people_music),
				getString(R.string.kz_love_music),
				getString(R.string.kz_top_music),
				getString(R.string.kz_tiwis_music),
				getString(R.string.kz_disco_music)
		};
		View panel = getSuperView(R.id.album_song_panel);
		((TextView) panel.findViewById(R.id.title_bar_title)).setText(arr[ctype]);
		ListView listview = (ListView) panel.findViewById(R.id.list);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				final SearchResultAdapter adap = (SearchResultAdapter) arg0.getAdapter();
				final Node node = (Node) arg0.getItemAtPosition(arg2);
				if(node.getAttributes().getNamedItem("type").getNodeValue().equals("more")){
					if(!adap.isMoring()){
						adap.More(true);
						// The page request reuses "ctypesong.jsp?id=" with the category and
						// appends "&page=" with the value of the "more" row. Example: ctype 2 and
						// value 3 give "ctypesong.jsp?id=2&page=3".
						AsyncUtil moreUtil = new AsyncUtil(MainActivity.this,GlobalConst.GSL_RANKSONG_MORE,
											arg0.getAdapter(),null,"ctypesong.jsp?id="+ctype+
											"&page="+node.getAttributes().
											getNamedItem("value").getNodeValue());
						moreUtil.execute();
					}
				}else if(node.getAttributes().getNamedItem("type").getNodeValue().equals("item")){
					adap.setSelection(arg2);
					global.mService.Play(node);	
				}
			}
		});
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Node node = (Node) arg0.getItemAtPosition(arg2);
				if(node.getAttributes().getNamedItem("type").getNodeValue().equals("item")){
					mPopupWindow = MobileControl.showFastPOPUP(MainActivity.this, arg1, getWindow().getDecorView() ,node);
					return true;
				}
				return false;
			}
		});
		AsyncUtil util = new AsyncUtil(this, GlobalConst.GSL_RANKSONG, listview, null, "ctypesong.jsp?id="+ctype);
		util.execute();
	}
	
	/**
	 * Shows the ranked song list from "ranksong.jsp". It has the same click, paging and long-press
	 * rules as the other song panels.
	 */
	private void show_ranksong(){
		View panel = getSuperView(R.id.album_song_panel);
		((TextView) panel.findViewById(R.id.title_bar_title)).setText(
				R.string.online_click_music);
		ListView listview = (ListView) panel.findViewById(R.id.list);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				final SearchResultAdapter adap = (SearchResultAdapter) arg0.getAdapter();
				final Node node = (Node) arg0.getItemAtPosition(arg2);
				if(node.getAttributes().getNamedItem("type").getNodeValue().equals("more")){
					if(!adap.isMoring()){
						adap.More(true);
						// Paging appends "?page=" and the "more" row's value to ranksong.jsp.
						AsyncUtil moreUtil = new AsyncUtil(
								MainActivity.this,GlobalConst.GSL_RANKSONG_MORE, arg0.getAdapter(), null,"ranksong.jsp?page="+
									node.getAttributes().getNamedItem("value").getNodeValue());
						moreUtil.execute();
					}
				}else if(node.getAttributes().getNamedItem("type").getNodeValue().equals("item")){
					adap.setSelection(arg2);
					global.mService.Play(node);	
				}
			}
		});
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Node node = (Node) arg0.getItemAtPosition(arg2);
				if(node.getAttributes().getNamedItem("type").getNodeValue().equals("item")){
					mPopupWindow = MobileControl.showFastPOPUP(MainActivity.this, arg1, getWindow().getDecorView() ,node);
					return true;
				}
				return false;
			}
		});
		AsyncUtil util = new AsyncUtil(this, GlobalConst.GSL_RANKSONG, listview, null, "ranksong.jsp");
		util.execute();
	}
	
	/**
	 * Lists recommended albums. Item rows open that album's songs, and "more" rows fetch the next
	 * page into the same AlbumAdapter.
	 */
	private void show_goodalbum(){
		View panel = getSuperView(R.id.singer_details_panel);
		TextView title_bar_title = (TextView) panel.findViewById(R.id.title_bar_title);
		ListView list = (ListView) panel.findViewById(R.id.list);
		title_bar_title.setText(R.string.online_good_disc);
		AsyncUtil util = new AsyncUtil(this, GlobalConst.GSL_GOODALBUM, list, null, null);
		util.execute();
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Node node = (Node) arg0.getAdapter().getItem(arg2);
				final AlbumAdapter adap = (AlbumAdapter) arg0.getAdapter();
				// While a page is loading, every click is ignored, including clicks on album rows,
				// not just further "more" clicks.
				if(adap.isMoring()){ return; }
				if(node.getAttributes().getNamedItem("type").getNodeValue().equals("more")){
					adap.More(true);
					AsyncUtil util = new AsyncUtil(MainActivity.this, GlobalConst.GSL_GOODALBUM_MORE, adap, null, 
							node.getAttributes().getNamedItem("value").getNodeValue());
					util.execute();
				}else if(node.getAttributes().getNamedItem("type").getNodeValue().equals("item")){
					showAlbumSong(
							node.getAttributes().getNamedItem("id").getNodeValue());
				}
			}
		});
	}
	
	/**
	 * Builds a local index of letters, with no request. Each row shows the letter through a format
	 * string, and its position is passed on to show_singer_from_char.
	 */
	private void show_singer_index(){
		View panel = getSuperView(R.id.singer_details_panel);
		TextView title_bar_title = (TextView) panel.findViewById(R.id.title_bar_title);
		ListView list = (ListView) panel.findViewById(R.id.list);
		title_bar_title.setText(R.string.online_radio);
		// show_singer_from_char has its own copy of this array, and the two must stay identical
		// and in the same order. The row position chosen here is used as the index there.
		String[] chars = {"\u0627", "\u0621\u0627", "\u0628", "\u06c6", "\u06af", "\u0639", "\u062f",
				"\u06d5", "\u062c", "\u0632", "\u064a", "\u0643", "\u0642",
				"\u0644", "\u0645", "\u0646", "\u06ad", "\u0648", "\u0621\u0648", "\u067e",
				"\u0631", "\u0633", "\u062a", "\u06cb", "\u06c7", "\u0621\u06c7",
				"\u0641", "\u062d", "\u0686", "\u0634", "\u0649", "\u0621\u0649"};
		List<String> data = new ArrayList<String>();
		for(int i=0;i<chars.length;i++){
			// These nine positions use the start_of1 format and all others use start_of. Changing
			// the array means updating this index list too.
			if(i==1||i==3||i==4||i==7||i==10||i==11||i==18||i==24||i==31){
				data.add(String.format(getString(R.string.start_of1), chars[i]));
			}else{
				data.add(String.format(getString(R.string.start_of), chars[i]));
			}
		}
		list.setAdapter(
				new ArrayAdapter<String>(this,
						R.layout.search_hot_item,R.id.search_string, data));
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				show_singer_from_char(arg2);
			}
		});
	}
	
	/**
	 * Lists singers for category ctype from "singerfromctype.jsp?id=". The title uses
	 * kz_kazakistan_music when ctype is 1 and kz_music for any other value.
	 */
	private void show_singer_from_ctype(final int ctype){
		View panel = getSuperView(R.id.online_singer_details);
		TextView title_bar_title = (TextView) panel.findViewById(R.id.title_bar_title);
		ListView list = (ListView) panel.findViewById(R.id.list);
		title_bar_title.setText(
				(ctype==1)?getString(R.string.kz_kazakistan_music):
					getString(R.string.kz_music));
		AsyncUtil util = new AsyncUtil(this, GlobalConst.GSL_SINGER_FROM_INDEX,
			list, null, "singerfromctype.jsp?id="+ctype);
		util.execute();
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				final SingerAdapter adap = (SingerAdapter) arg0.getAdapter();
				NamedNodeMap attr = ((Node) adap.getItem(arg2)).getAttributes();
				if(attr.getNamedItem("type").getNodeValue().equals("item")){
					showSingerAlbum(attr.getNamedItem("id").getNodeValue());
				}else if(attr.getNamedItem("type").getNodeValue().equals("more")){
					// Singer panels do not check isMoring, so repeated taps on "more" can start
					// overlapping page loads. The page value is passed separately from the base
					// query.
					adap.More(true);
					AsyncUtil mutil = new AsyncUtil(MainActivity.this, GlobalConst.GSL_SINGER_FROM_INDEX_MORE, adap, 
							attr.getNamedItem("value").getNodeValue(),"singerfromctype.jsp?id="+ctype);
					mutil.execute();
				}
			}
		});
	}

	/**
	 * Lists all singers from "singer.jsp" under a fixed title. Item rows open albums, and "more"
	 * rows load pages through "singer.jsp?id=0".
	 */
	private void show_singer_all(){
		View panel = getSuperView(R.id.online_singer_details);
		TextView title_bar_title = (TextView)
				panel.findViewById(R.id.title_bar_title);
		ListView list = (ListView) panel.findViewById(R.id.list);
		String val = "\u0627\u0646\u0634\u0649\u0644\u06d5\u0631";
		title_bar_title.setText(val);
		AsyncUtil util = new AsyncUtil(this, GlobalConst.GSL_SINGER_FROM_INDEX,
				list, null, "singer.jsp");
			util.execute();
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					final SingerAdapter adap = (SingerAdapter) arg0.getAdapter();
					NamedNodeMap attr = ((Node) adap.getItem(arg2)).getAttributes();
					if(attr.getNamedItem("type").getNodeValue().equals("item")){
						showSingerAlbum(attr.getNamedItem("id").getNodeValue());
					}else if(attr.getNamedItem("type").getNodeValue().equals("more")){
						adap.More(true);
						AsyncUtil mutil = new AsyncUtil(MainActivity.this, GlobalConst.GSL_SINGER_FROM_INDEX_MORE, adap, 
								attr.getNamedItem("value").getNodeValue(),"singer.jsp?id=0");
						mutil.execute();
					}
				}
			});
	}
	
	/**
	 * sex 1 selects the male title, and any other value the female one. The value is also sent as
	 * the id in "singerfromsex.jsp".
	 */
	private void show_singer_from_sex(final int sex) {
		View panel = getSuperView(R.id.online_singer_details);
		TextView title_bar_title = (TextView) 
				panel.findViewById(R.id.title_bar_title);
		ListView list = (ListView) panel.findViewById(R.id.list);
		title_bar_title.setText((sex == 1) ? 
				getString(R.string.kz_male_singer):
				getString(R.string.kz_female_singer));
		AsyncUtil util = new AsyncUtil(this,GlobalConst.GSL_SINGER_FROM_INDEX,
						list, null, "singerfromsex.jsp?id="+sex);
		util.execute();
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				final SingerAdapter adap = (SingerAdapter) arg0.getAdapter();
				NamedNodeMap attr = ((Node) adap.getItem(arg2)).getAttributes();
				if (attr.getNamedItem("type").getNodeValue().equals("item")) {
					showSingerAlbum(attr.getNamedItem("id").getNodeValue());
				} else if (attr.getNamedItem("type").getNodeValue()
						.equals("more")) {
					adap.More(true);
					AsyncUtil mutil = new AsyncUtil(MainActivity.this, GlobalConst.GSL_SINGER_FROM_INDEX_MORE, adap,
							attr.getNamedItem("value").getNodeValue(),
							"singerfromsex.jsp?id=" + sex);
					mutil.execute();
				}
			}
		});
	}
	
	/**
	 * index must be within the 32-entry letter array, 0–31. It is both the letter shown in the
	 * title and the id sent to "singerfromindex.jsp".
	 */
	private void show_singer_from_char(final int index){
		String[] chars = {"\u0627", "\u0621\u0627", "\u0628", "\u06c6", "\u06af", "\u0639", "\u062f"
				,"\u06d5", "\u062c", "\u0632", "\u064a", "\u0643", "\u0642",
				"\u0644", "\u0645", "\u0646", "\u06ad", "\u0648", "\u0621\u0648", "\u067e",
				"\u0631", "\u0633", "\u062a", "\u06cb", "\u06c7", "\u0621\u06c7", "\u0641", "\u062d", "\u0686", "\u0634", "\u0649", "\u0621\u0649"};
		View panel = getSuperView(R.id.online_singer_details);
		TextView title_bar_title = (TextView) panel.findViewById(R.id.title_bar_title);
		ListView list = (ListView) panel.findViewById(R.id.list);
		title_bar_title.setText(
				String.format(getString(R.string.start_of),chars[index]));
		AsyncUtil util = new AsyncUtil(this, GlobalConst.GSL_SINGER_FROM_INDEX,
				list, null, "singerfromindex.jsp?id="+index);
		util.execute();
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				final SingerAdapter adap = (SingerAdapter) arg0.getAdapter();
				NamedNodeMap attr = ((Node) adap.getItem(arg2)).getAttributes();
				if(attr.getNamedItem("type").getNodeValue().equals("item")){
					showSingerAlbum(attr.getNamedItem("id").getNodeValue());
				}else if(attr.getNamedItem("type").getNodeValue().equals("more")){
					adap.More(true);
					AsyncUtil mutil = new AsyncUtil(MainActivity.this, GlobalConst.GSL_SINGER_FROM_INDEX_MORE, adap, 
							attr.getNamedItem("value").getNodeValue(),"singerfromindex.jsp?id="+index);
					mutil.execute();
				}
			}
		});
	}
	
	
	/**
	 * Opens a search result panel for q and runs a GSL_SEARCH task. That task gets both the result
	 * list and the empty-state view, so it can show whichever applies.
	 */
	public void showSearch(final String q) {
		// Only a non-empty query is saved to search history, after it passes through
		// uyghurJoin.AylanA. The raw q is still what gets shown and sent.
		if(q.length() > 0 ){
			SearchHistoryHelper.addHistory(uyghurJoin.AylanA(q));
		}
		View panel = getSuperView(R.id.search_result_panel);
		// Tapping the panel's search bar opens Search and then calls onBackPressed. With no popup
		// or queue showing, that removes this result panel, so a new search does not stack on top
		// of the old one.
		panel.findViewById(R.id.search_bar_et).
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, Search.class);
					startActivity(intent);
					onBackPressed();
				}
		});
		TextView search_bar_et = (TextView) panel.findViewById(R.id.search_bar_et);
		((TextView) panel.findViewById(R.id.title_bar_title)).setText(
				R.string.search_result);
		search_bar_et.setText(q);
		// The list and the empty-state view start hidden. The task decides which of them to show
		// when it finishes.
		panel.findViewById(R.id.ting_plaza_search_list).setVisibility(View.GONE);
		panel.findViewById(R.id.search_norsword_empty).setVisibility(View.GONE);
		panel.setVisibility(View.VISIBLE);
		ListView listview = (ListView) panel.findViewById(R.id.ting_plaza_search_list);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				final SearchResultAdapter adap = (SearchResultAdapter) arg0.getAdapter();
				final Node node = (Node) arg0.getItemAtPosition(arg2);
				if(node.getAttributes().getNamedItem("type").getNodeValue().equals("more")){
					if(!adap.isMoring()){
						adap.More(true);
						// A "more" request sends the row's page value along with the original
						// query q.
						AsyncUtil moreUtil = new AsyncUtil(MainActivity.this,GlobalConst.GSL_SEARCH_MORE,
								arg0.getAdapter(),node.getAttributes().
									getNamedItem("value").getNodeValue(),
										q);
						moreUtil.execute();
					}
				}else if(node.getAttributes().getNamedItem("type").getNodeValue().equals("item")){
					adap.setSelection(arg2);
					global.mService.Play(node);	
				}
			}
		});
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Node node = (Node) arg0.getItemAtPosition(arg2);
				if(node.getAttributes().getNamedItem("type").getNodeValue().equals("item")){
					mPopupWindow = MobileControl.showFastPOPUP(MainActivity.this, arg1, getWindow().getDecorView() ,node);
					return true;
				}
				return false;
			}
		});
		AsyncUtil util =  new AsyncUtil(
				this, GlobalConst.GSL_SEARCH, panel.findViewById(R.id.ting_plaza_search_list),
				panel.findViewById(R.id.search_norsword_empty), q);
		util.execute();
	}
	

	/**
	 * Takes the category from the view's tag, which must hold a decimal integer or parseInt
	 * throws. The public method(View) form is the signature that android:onClick layout attributes
	 * need.
	 */
	public void kz_show_singer_from_area(View view){
		int val = Integer.parseInt(view.getTag().toString());
		show_singer_from_ctype(val);
	}
	/**
	 * Opens the GSL_NEWSONG list, since show_newsong treats 0 as the online new-song feed.
	 */
	public void kz_show_song(View view){
		show_newsong(0);
	}
	public void kz_show_singer(View view){
		show_singer_from_sex(1);
	}
	public void kz_show_singer_female(View view){
		show_singer_from_sex(0);
	}
	/**
	 * Overloads the private show_song_from_ctype by reading the category from the tag. The value
	 * must be 0–4 for the title lookup.
	 */
	public void show_song_from_ctype(View view){
		int val = Integer.parseInt(view.getTag().toString());
		show_song_from_ctype(val);
	}
	/**
	 * Tags 2 and 3 both open list 1, tag 4 opens list 0 and tag 5 opens settings. Any other value
	 * does nothing.
	 */
	public void kz_my_show(View view){
		int val = Integer.parseInt(view.getTag().toString());
		if(val==2){
			show_local_play_list(1);
		}else if(val==3){
			show_local_play_list(1);
		}else if(val==4){
			show_local_play_list(0);
		}else if(val==5){
			Intent intent = new Intent(this, AppSetting.class);
			startActivity(intent);
		}
	}
	/**
	 * The intent extras are checked in a fixed order and only the first one equal to 1 opens its
	 * panel. With "isalbum", the "id" extra is passed to showAlbumSong.
	 */
	public void initKZ(){
		if(getIntent().getIntExtra("issinger", 0)==1){
			// The panel opens 250 ms later, after onCreate returns. By then splayer has usually
			// been laid out, so getSuperView's bottom margin uses its real height instead of 0.
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					show_singer_all();
				}
			}.sendEmptyMessageDelayed(1, 250);
		}else if(getIntent().getIntExtra("iscount", 0)==1){
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					show_ranksong();
				}
			}.sendEmptyMessageDelayed(1, 250);
		}else if(getIntent().getIntExtra("islist", 0)==1){
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					show_singer_index();
				}
			}.sendEmptyMessageDelayed(1, 250);
		}else if(getIntent().getIntExtra("isnewsong", 0)==1){
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					show_newsong(0);
				}
			}.sendEmptyMessageDelayed(1, 250);
		}else if(getIntent().getIntExtra("isalbum", 0)==1){
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					showAlbumSong(getIntent().getStringExtra("id"));
				}
			}.sendEmptyMessageDelayed(1, 250);
		}
	}
	
	
	
	/**
	 * Receives updates from the playback service. The codes are: 1 new track, 2 progress, 3
	 * play/pause state, 4 reset to idle, 6 move the queue highlight and 7 refresh the play-mode
	 * icon. Any other code is ignored.
	 */
	public Handler sPlyHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the track's title, singer and cover, with def_image until the bitmap arrives.
			// It resets progress to 0 out of 1 and sets the pause icon. A null obj leaves the bar
			// unchanged.
			case 1:
				if(msg.obj!=null){
					plyList pl = (plyList) msg.obj;
					((TextView) findViewById(R.id.mb_text_trackname)).setText(pl.title);
					((TextView) findViewById(R.id.mb_text_artist)).setText(pl.singer);
					final ImageView mb_image = (ImageView) findViewById(R.id.mb_image);
					mb_image.setImageResource(R.drawable.def_image);
					Handler handler = new Handler(){
						public void handleMessage(android.os.Message msg) {
							mb_image.setImageBitmap((Bitmap) msg.obj);
						};
					};
					ImageControl.SetImage(MainActivity.this,handler , pl.img);
					SeekBar mb_progress_bar = ((SeekBar) findViewById(R.id.mb_progress_bar));
					// A max of 1 with progress 0 shows an empty bar until the first progress
					// message switches the scale to 100.
					mb_progress_bar.setMax(1);
					mb_progress_bar.setProgress(0);
					ImageButton mb_control = (ImageButton) findViewById(R.id.mb_control);
					mb_control.setImageResource(R.drawable.button_general_mini_playing_suspension);
				}
				break;
			// Progress is drawn as a percentage of the track length, and a zero duration shows 0
			// without dividing.
			case 2: {
				SeekInfo si = (SeekInfo) msg.obj;
				SeekBar mb_progress_bar = ((SeekBar) findViewById(R.id.mb_progress_bar));
				mb_progress_bar.setMax(100);
				if(si.allDuration==0){
					mb_progress_bar.setProgress(0);
				}else{
					// Example: progress 30000 of allDuration 120000 gives 30000*100/120000 = 25.
					// Multiplying before dividing keeps integer division from dropping to 0.
					mb_progress_bar.setProgress(si.progress * 100 / si.allDuration);
				}
				}
				break;
			// obj must be an Integer. 1 shows the pause icon, meaning playing, and any other value
			// shows the play icon.
			case 3: {
				int pp = (Integer) msg.obj;
				ImageButton mb_control = (ImageButton) findViewById(R.id.mb_control);
				if (pp == 1) {
					mb_control.setImageResource(R.drawable.button_general_mini_playing_suspension);
				} else {
					mb_control.setImageResource(R.drawable.button_general_mini_playing_play);
				}
				}
				break;
			// Code 5 has no case here, so it falls through the switch with no effect.
			case 4:
				initPlayer();
				break;
			case 6:
				initPos((Integer) msg.obj);
				break;
			case 7:
				setPlayTypeButton();
				break;
			}
		}
	};
	
	/**
	 * Writes the queue header from the service's current list type: 0 history, 1 download, 2
	 * local.
	 */
	private void setListTypeText(){
		// If the service is unavailable, lt stays 0 and the header shows the history label. Other
		// types leave the text unchanged.
		int lt = 0;
		try {
			lt = global.mService.GetCurrentType();
		} catch (Exception e) {}
		if(lt==1){
			((TextView)findViewById(R.id.popup_list_header_text))
			.setText(R.string.mymusic_download);
		}else if(lt==2){
			((TextView)findViewById(R.id.popup_list_header_text))
			.setText(R.string.mymusic_local);
		}else if(lt==0){
			((TextView)findViewById(R.id.popup_list_header_text))
			.setText(R.string.mymusic_history);
		}
	}

	/**
	 * Sets the header icon for play modes 1–4. If the service is unavailable, mType stays 0, no
	 * branch matches and the icon keeps its last image.
	 */
	private void setPlayTypeButton() {
		int mType = 0;
		try {
			mType = global.mService.getPlayType();
		} catch (Exception e) {}
		if(mType==1){
			((ImageView)findViewById(R.id.popup_list_header_icon))
			.setImageResource(R.drawable.ic_list_circle_normal);
		}else if(mType==2){
			((ImageView)findViewById(R.id.popup_list_header_icon))
			.setImageResource(R.drawable.ic_list_circletheone_normal);
		}else if(mType==3){
			((ImageView)findViewById(R.id.popup_list_header_icon))
			.setImageResource(R.drawable.ic_list_order_normal);
		}else if(mType==4){
			((ImageView)findViewById(R.id.popup_list_header_icon))
			.setImageResource(R.drawable.ic_list_random_normal);
		}
	}

	/**
	 * Moves the queue highlight to index.
	 */
	private void initPos(int index){
		ListView list = (ListView) findViewById(R.id.ui_popup_list_list);
		PopupAdapter adap = (PopupAdapter) list.getAdapter();
		// The adapter is null until showPopupList has opened the queue once, so early messages are
		// dropped.
		if(adap!=null){
			adap.setSelection(index);
		}
	}
	
	/**
	 * Returns the mini bar to its idle look: play icon, empty progress, default cover and the
	 * slogan in both text lines.
	 */
	private void initPlayer(){
		((ImageButton)findViewById(R.id.mb_control))
			.setImageResource(R.drawable.button_general_mini_playing_play);
		((SeekBar)findViewById(R.id.mb_progress_bar)).
			setProgress(0);
		((ImageView)findViewById(R.id.mb_image)).
			setImageResource(R.drawable.def_image);
		((TextView)findViewById(R.id.mb_text_trackname)).
			setText(R.string.slogan);
		((TextView)findViewById(R.id.mb_text_artist)).
			setText(R.string.slogan);
	}
	
	
}
