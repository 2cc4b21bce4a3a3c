/*
 * Runs one network or housekeeping job off the UI thread, picked by an integer type code, and then
 * applies the result on the UI thread. The constructor stores the type and two untyped arguments.
 * Their meaning depends on the type: a ListView and fallback view, an existing adapter, a Handler,
 * or a song list. For many types the constructor also shows a loading dialog. doInBackground
 * builds a server address from GlobalConst.HOST_URL and the url field, then fetches an XML
 * Document, bitmap or lyrics. onPostExecute turns the Document's "item" elements into a new list
 * adapter, an appended page or a Handler message, then dismisses the dialog.
 */
package com.bridetix.unit;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.bridetix.bayga.R;
import com.bridetix.bayga.service.PlayList;
import com.bridetix.helper.CacheHelper;
import com.bridetix.helper.NetHelper;
import com.bridetix.ui.ULoadDialog;
import com.bridetix.ui.adapter.AlbumAdapter;
import com.bridetix.ui.adapter.AlbumSongAdapter;
import com.bridetix.ui.adapter.RingAdapter;
import com.bridetix.ui.adapter.SearchResultAdapter;
import com.bridetix.ui.adapter.SingerAdapter;
import com.bridetix.ui.adapter.SingerAlbumAdapter;
import com.bridetix.unit.commonType.plyList;
import com.bridetix.unit.consts.GlobalConst;
import com.bridetix.unit.consts.global;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Raw AsyncTask: the execute params are ignored, so all input arrives through the constructor, and
 * each type code casts obj1 and obj2 to what it expects without checking.
 */
public class AsyncUtil extends AsyncTask {
	public final static String tag = "AsyncUtil";

	private int type;
	private Object obj1;
	private Object obj2;
	private String url;
	private Context context;
	/**
	 * Stays null for types outside the constructor's list, which is why onPostExecute checks it
	 * before dismissing.
	 */
	ULoadDialog dlg ;

	public AsyncUtil(Context context, int type, Object obj1, Object obj2,
			String url) {
		this.context = context;
		this.type = type;
		this.obj1 = obj1;
		this.obj2 = obj2;
		this.url = url;
		// Only whole-list loads and blocking actions show the dialog; paging "_MORE" types,
		// GSL_GET_CUSTOM_SINGER, image, lyric, server-check and download jobs run without one.
		switch ( type )
		{
		case GlobalConst.GSL_SEARCH:
		case GlobalConst.GSL_ALBUM:
		case GlobalConst.GSL_ALBUM_SONG:
		case GlobalConst.GSL_SINGER:
		case GlobalConst.GSL_SINGER_ALBUM:
		case GlobalConst.GSL_RING_INFO:
		case GlobalConst.GSL_QUERY_VERSION:
		case GlobalConst.GSL_RING:
		case GlobalConst.GSL_NEWSONG:
		case GlobalConst.GSL_RANKSONG:
		case GlobalConst.GSL_GOODALBUM:
		case GlobalConst.GSL_SINGER_FROM_INDEX:
		case GlobalConst.GSL_ULINIX:
		case GlobalConst.ACTION_DELETE_LIST:
		case GlobalConst.ACTION_CLEAN_CACHE:
			dlg = new ULoadDialog (context) ;
			dlg.show() ;
			break ;
		}
		// For downloads obj1 must be a plyList; its own url replaces the url argument, and the
		// service is told which file is current before the task runs.
		if (type == GlobalConst.ACTION_DOWN_SONG) {
			this.url = ((plyList) obj1).url;
			global.mService.SetCurrentDownloadFile( (plyList) obj1) ;
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The url field changes role by type: a page number for the plain paging types, a search
		// text or id for others, and a path relative to HOST_URL for GSL_GET_CUSTOM_SINGER,
		// GSL_RANKSONG and GSL_SINGER_FROM_INDEX. Example: GSL_ALBUM_SONG with url "42" fetches
		// HOST_URL + "albumsong.jsp?id=42".
		switch (type) {
		case GlobalConst.GSL_NEWSONG_MORE:
			try {
				// Waits one second before fetching the next new-song page; an interruption is
				// swallowed and only shortens the wait.
				Thread.sleep(1000);
			} catch (Exception e) {
			}
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + "newsong.jsp?page="
							+ url);
		case GlobalConst.GSL_SEARCH:
			// Only the search text is URL-encoded; the other types append url, obj1 and obj2 as
			// they are.
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + "search.jsp?q="
							+ NetHelper.urlEncode(url));
		case GlobalConst.GSL_SEARCH_MORE:
			// obj2 carries the page number here and is read through toString, so any object type
			// works but a null obj2 throws.
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + "search.jsp?q="
							+ NetHelper.urlEncode(url) + "&page="
							+ obj2.toString());
		case GlobalConst.GSL_ALBUM:
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + "album.jsp");
		case GlobalConst.GSL_GET_CUSTOM_SINGER:
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + url);
		case GlobalConst.GSL_GOODALBUM:
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + "goodalbum.jsp");
		case GlobalConst.ACTION_SETIMAGE:
			return NetHelper.getBitmapFromUrl(url);
		case GlobalConst.GSL_ALBUM_MORE:
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + "album.jsp?page="
							+ url);
		case GlobalConst.GSL_GOODALBUM_MORE:
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + "goodalbum.jsp?page="
							+ url);
		case GlobalConst.GSL_ALBUM_SONG:
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + "albumsong.jsp?id="
							+ url);
		case GlobalConst.GSL_SINGER:
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + "singer.jsp");
		case GlobalConst.GSL_SINGER_MORE:
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + "singer.jsp?page="
							+ url);
		case GlobalConst.GSL_RING:
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + "good_ring.jsp?id="
							+ url);
		case GlobalConst.GSL_RING_MORE:
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + "good_ring.jsp?id="
							+ url + "&page=" + obj2.toString());
		case GlobalConst.GSL_SINGER_ALBUM:
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + "singeralbum.jsp?id="
							+ url);
		case GlobalConst.ACTION_SETPLAYER_URL:
			return NetHelper.GetLRC(url);
		case GlobalConst.GSL_RING_INFO:
			// obj1 holds the ring type and is concatenated straight into the query.
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + "ringinfo.jsp?type="+obj1
							+ "&id=" + url);
			
		// Both types fetch the same check.jsp; they differ only in how onPostExecute uses the
		// Document.
		case GlobalConst.GSL_SERVER_CHECK:
		case GlobalConst.GSL_QUERY_VERSION:
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + "check.jsp");
		case GlobalConst.GSL_NEWSONG:
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + "newsong.jsp");
		case GlobalConst.GSL_ULINIX:
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + "portalsong.jsp");
		case GlobalConst.GSL_ULINIX_MORE:
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + "portalsong.jsp?page="
							+ url);
		case GlobalConst.GSL_RANKSONG:
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + url);
		case GlobalConst.GSL_RANKSONG_MORE:
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + url);
		
		case GlobalConst.GSL_SINGER_FROM_INDEX:
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + url);
		case GlobalConst.GSL_SINGER_FROM_INDEX_MORE:
			// "&page=" is appended without a "?", so url must already carry a query string, e.g.
			// "x.jsp?id=3" with obj2 2 gives "x.jsp?id=3&page=2".
			return NetHelper
					.GetDom(GlobalConst.HOST_URL + url+"&page="+obj2);
			
		case GlobalConst.ACTION_DOWN_SONG:
			// The local file name is the MD5 of the url plus ".mp3", so the same url always maps
			// to the same file name.
			global.downHelper.downloadFile(url,CacheHelper.getMD5Str(url)+".mp3") ;
			return true;
		case GlobalConst.ACTION_DELETE_LIST:
			// obj2 must be an ArrayList<plyList>. Entries whose lrc is "1" are first deleted from
			// the stored play list by _id, then removed from this same list object, so the
			// caller's list changes in place.
			ArrayList<plyList> songs = (ArrayList<plyList>) obj2;
			for (int i = 0; i < songs.size(); i++) {
				if(songs.get(i).lrc.equals("1"))
					PlayList.delPlayList("_id=?",
							new String[] { songs.get(i)._id + "" });
			}
			// walk backwards so removals don't shift the remaining indices
			for (int i = 0, j = songs.size(); i < j; i++) {
				if(songs.get(j-1-i).lrc.equals("1"))
					songs.remove(j-1-i);
			}
			return true;
		case GlobalConst.ACTION_CLEAN_CACHE:
			// Breaks out to return null; onPostExecute shows the success toast without looking at
			// the result.
			CacheHelper.CleanCache();
			break ;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Gathers "item" nodes for the whole-list types; paging types hand the NodeList straight
		// to the existing adapter instead.
		ArrayList<Node> list = new ArrayList<Node>();

		switch (type) {
		// Whole-list pattern with a fallback: obj1 is the ListView and obj2 a fallback view. On
		// success the list is shown with a fresh adapter; on a null result the fallback is shown
		// with an error toast.
		case GlobalConst.GSL_SEARCH:
			if (result != null) {
				((View) obj1).setVisibility(View.VISIBLE);
				((View) obj2).setVisibility(View.GONE);
				Document doc = (Document) result;
				for (int i = 0; i < doc.getElementsByTagName("item").getLength(); i++) {
					list.add(doc.getElementsByTagName("item").item(i));
				}
				((ListView) obj1).setAdapter(new SearchResultAdapter(context,
						list));
			} else {
				FontController.showToast(R.string.err_http404);
				((View) obj1).setVisibility(View.GONE);
				((View) obj2).setVisibility(View.VISIBLE);
			}
			break;
		case GlobalConst.GSL_SEARCH_MORE: {
			// Paging pattern: obj1 is the adapter already on screen. A page with items is
			// appended, while an empty page or a failed fetch calls More(false) on it.
			SearchResultAdapter adap = (SearchResultAdapter) obj1;
			if (result != null) {
				Document doc = (Document) result;
				if (doc.getElementsByTagName("item").getLength() > 0)
					adap.UpdateItems(doc.getElementsByTagName("item"));
				else
					adap.More(false);
			} else {
				FontController.showToast(R.string.err_http404);
				adap.More(false);
			}
		}
			break;
		case GlobalConst.GSL_RING:
			if (result != null) {
				((View) obj1).setVisibility(View.VISIBLE);
				((View) obj2).setVisibility(View.GONE);
				Document doc = (Document) result;
				for (int i = 0; i < doc.getElementsByTagName("item").getLength(); i++) {
					list.add(doc.getElementsByTagName("item").item(i));
				}
				((ListView) obj1).setAdapter(new RingAdapter(context, list));
			} else {
				FontController.showToast(R.string.err_http404);
				((View) obj1).setVisibility(View.GONE);
				((View) obj2).setVisibility(View.VISIBLE);
			}
			break;
		case GlobalConst.GSL_RING_MORE: {
			RingAdapter adap = (RingAdapter) obj1;
			if (result != null) {
				Document doc = (Document) result;
				if (doc.getElementsByTagName("item").getLength() > 0)
					adap.UpdateItems(doc.getElementsByTagName("item"));
				else
					adap.More(false);
			} else {
				FontController.showToast(R.string.err_http404);
				adap.More(false);
			}
		}
			break;
		case GlobalConst.GSL_ALBUM:
		case GlobalConst.GSL_GOODALBUM:
			if (result != null) {
				Document doc = (Document) result;
				for (int i = 0; i < doc.getElementsByTagName("item").getLength(); i++) {
					list.add(doc.getElementsByTagName("item").item(i));
				}
				// Unlike search and ring, an empty album result keeps the ListView's current
				// adapter, and there is no fallback view to toggle.
				if (list.size() > 0)
					((ListView) obj1).setAdapter(new AlbumAdapter(context, list));
			} else {
				FontController.showToast(R.string.err_http404);
			}
			break;
		case GlobalConst.ACTION_SETIMAGE:{
			if (result != null){
				// The bitmap is posted to the Handler in obj1 as message what 0 with the result as
				// obj; a null result sends nothing.
				Handler handler = (Handler)obj1 ;
				Message msg = handler.obtainMessage(0,result);
				handler.sendMessage(msg) ;
			}
		}
			break ;
		case GlobalConst.ACTION_SETPLAYER_URL:{
			if (result != null){
				// Same delivery as the image case, but carrying the lyrics result.
				Handler handler = (Handler)obj1 ;
				Message msg = handler.obtainMessage(0,result);
				handler.sendMessage(msg) ;
			}
		}
			break ;
		case GlobalConst.GSL_ALBUM_MORE:
		case GlobalConst.GSL_GOODALBUM_MORE: {
			AlbumAdapter adap = (AlbumAdapter) obj1;
			if (result != null) {
				Document doc = (Document) result;
				if (doc.getElementsByTagName("item").getLength() > 0)
					adap.UpdateItems(doc.getElementsByTagName("item"));
				else
					adap.More(false);
			} else {
				FontController.showToast(R.string.err_http404);
				adap.More(false);
			}
		}
			break;
		
		case GlobalConst.GSL_ALBUM_SONG:
			if (result != null) {
				Document doc = (Document) result;
				for (int i = 0; i < doc.getElementsByTagName("item").getLength(); i++) {
					list.add(doc.getElementsByTagName("item").item(i));
				}
				if (list.size() > 0)
					((ListView) obj1).setAdapter(new AlbumSongAdapter(context,
							list));
			} else {
				FontController.showToast(R.string.err_http404);
			}
			break;
		case GlobalConst.GSL_SINGER:
		case GlobalConst.GSL_SINGER_FROM_INDEX:
			if (result != null) {
				Document doc = (Document) result;
				for (int i = 0; i < doc.getElementsByTagName("item").getLength(); i++) {
					list.add(doc.getElementsByTagName("item").item(i));
				}
				((ListView) obj1).setAdapter(new SingerAdapter(context, list));
			} else {
				FontController.showToast(R.string.err_http404);
			}
			break;
		case GlobalConst.GSL_SINGER_MORE:
		case GlobalConst.GSL_SINGER_FROM_INDEX_MORE:
		{
			SingerAdapter adap = (SingerAdapter) obj1;
			if (result != null) {
				Document doc = (Document) result;
				if (doc.getElementsByTagName("item").getLength() > 0)
					adap.UpdateItems(doc.getElementsByTagName("item"));
				else
					adap.More(false);
			} else {
				FontController.showToast(R.string.err_http404);
				adap.More(false);
			}
		}
			break;
		case GlobalConst.GSL_NEWSONG:
		case GlobalConst.GSL_RANKSONG:
		case GlobalConst.GSL_ULINIX:
			if (result != null) {
				Document doc = (Document) result;
				for (int i = 0; i < doc.getElementsByTagName("item").getLength(); i++) {
					list.add(doc.getElementsByTagName("item").item(i));
				}
				((ListView) obj1).setAdapter(new SearchResultAdapter(context,
						list));
			} else {
				FontController.showToast(R.string.err_http404);
			}
			break;
		case GlobalConst.GSL_NEWSONG_MORE:
		case GlobalConst.GSL_RANKSONG_MORE:
		case GlobalConst.GSL_ULINIX_MORE: {
			SearchResultAdapter adap = (SearchResultAdapter) obj1;
			if (result != null) {
				Document doc = (Document) result;
				if (doc.getElementsByTagName("item").getLength() > 0)
					adap.UpdateItems(doc.getElementsByTagName("item"));
				else
					adap.More(false);
			} else {
				FontController.showToast(R.string.err_http404);
				adap.More(false);
			}
		}
			break;
		case GlobalConst.GSL_SINGER_ALBUM:
			if (result != null) {
				Document doc = (Document) result;
				for (int i = 0; i < doc.getElementsByTagName("item").getLength(); i++) {
					list.add(doc.getElementsByTagName("item").item(i));
				}
				if (list.size() > 0)
					((ListView) obj1).setAdapter(new SingerAlbumAdapter(
							context, list));
			} else {
				FontController.showToast(R.string.err_http404);
			}
			break;
		case GlobalConst.GSL_RING_INFO:{
			if (result != null) {
				NodeList nodelist =((Document) result).getElementsByTagName("item") ;
				Log.e("nodelist",nodelist.getLength()+"") ;
				// Exactly one item is accepted; zero or several items give the same error toast as
				// a failed fetch.
				if(nodelist.getLength() == 1)
					MobileControl.SetRing(context,nodelist.item(0)) ;
				else
					FontController.showToast(R.string.err_http404);
			} else {
				FontController.showToast(R.string.err_http404);
			}
			
		}
			break ;
		case GlobalConst.ACTION_DELETE_LIST:{
			((Handler)obj1).sendEmptyMessage(1) ;
		}
			break ;
		case GlobalConst.GSL_SERVER_CHECK:{
			if (result != null) {
				NodeList nodelist =((Document) result).getElementsByTagName("item") ;
				Handler handler = (Handler)obj1 ;
				// Passes the raw "item" NodeList as message what 1 without checking how many items
				// it holds.
				Message msg = handler.obtainMessage(1) ;
				msg.obj = nodelist ;
				handler.sendMessage(msg) ;
			}
		}
			break ;
		case GlobalConst.ACTION_CLEAN_CACHE:{
			FontController.showToast(R.string.clean_buff_suc);
		}
			break ;
		case GlobalConst.GSL_QUERY_VERSION:{
			if (result != null) {
				try {
					Document doc = (Document) result;
					Node node = doc.getElementsByTagName("item").item(0) ;
					// Reads the version attribute, the text of the first child and the url
					// attribute of the first item. A missing item or attribute throws and ends in
					// the error toast. A false return from checkUpdate shows the toast saying the
					// version is current.
					boolean val  = ServerCheckUnit.checkUpdate(context,node.getAttributes().getNamedItem("version").getNodeValue(),node.getFirstChild().getNodeValue(),node.getAttributes().getNamedItem("url").getNodeValue()) ;
					if(!val)
						FontController.showToast(R.string.version_is_now) ;
				} catch (Exception e) {
					FontController.showToast(R.string.err_http404);
				}
			} else {
				FontController.showToast(R.string.err_http404);
			}
		}
		break ;
		case GlobalConst.GSL_GET_CUSTOM_SINGER:{
			if (result != null) {
				Document doc = (Document) result;
				for (int i = 0; i < doc.getElementsByTagName("item").getLength(); i++) {
					list.add(doc.getElementsByTagName("item").item(i));
				}
				// Sends the collected item nodes as what 1 in a Message built directly rather than
				// obtained from the Handler.
				Message msg = new Message() ;
				msg.obj = list ;
				msg.what = 1 ;
				((Handler)obj1).sendMessage(msg) ;
			}else
				FontController.showToast(R.string.err_http404);
		}
			break ;
		}
		
		// Runs after every type's handling; the isShowing check skips a dialog that was already
		// closed, and clearing the field makes a second call a no-op.
		if(dlg != null && dlg.isShowing()){
			dlg.dismiss() ;
			dlg = null ;
		}
	}
}
