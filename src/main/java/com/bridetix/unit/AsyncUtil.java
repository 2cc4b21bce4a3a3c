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
import com.bridetix.unit.consts.global;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AsyncUtil extends AsyncTask {
	public final static String tag = "AsyncUtil";

	private int type;
	private Object obj1;
	private Object obj2;
	private String url;
	private Context context;
	ULoadDialog dlg ;

	public AsyncUtil(Context context, int type, Object obj1, Object obj2,
			String url) {
		this.context = context;
		this.type = type;
		this.obj1 = obj1;
		this.obj2 = obj2;
		this.url = url;
		switch ( type )
		{
		case 0:
		case 2:
		case 4:
		case 5:
		case 7:
		case 8:
		case 10:
		case 11:
		case 13:
		case 15:
		case 17:
		case 19:
		case 21:
		case 104:
		case 105:
			dlg = new ULoadDialog (context) ;
			dlg.show() ;
			break ;
		}
		if (type == 103) {
			this.url = ((plyList) obj1).url;
			global.mService.SetCurrentDownloadFile( (plyList) obj1) ;
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		switch (type) {
		case 14:
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/newsong.jsp?page="
							+ url);
		case 0:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/search.jsp?q="
							+ NetHelper.urlEncode(url));
		case 1:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/search.jsp?q="
							+ NetHelper.urlEncode(url) + "&page="
							+ obj2.toString());
		case 2:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/album.jsp");
		case 23:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/"+url);
		case 17:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/goodalbum.jsp");
		case 101:
			return NetHelper.getBitmapFromUrl(url);
		case 3:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/album.jsp?page="
							+ url);
		case 18:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/goodalbum.jsp?page="
							+ url);
		case 4:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/albumsong.jsp?id="
							+ url);
		case 5:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/singer.jsp");
		case 6:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/singer.jsp?page="
							+ url);
		case 11:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/good_ring.jsp?id="
							+ url);
		case 12:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/good_ring.jsp?id="
							+ url + "&page=" + obj2.toString());
		case 7:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/singeralbum.jsp?id="
							+ url);
		case 102:
			return NetHelper.GetLRC(url);
		case 8:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/ringinfo.jsp?type="+obj1
							+ "&id=" + url);
			
		case 9:
		case 10:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/check.jsp");
		case 13:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/newsong.jsp");
		case 21:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/portalsong.jsp");
		case 22:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/portalsong.jsp?page="
							+ url);
		case 15:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/" + url);
		case 16:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/" + url);
		
		case 19:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/" + url);
		case 20:
			return NetHelper
					.GetDom("http://203.0.113.10:5501/nahxa/client/" + url+"&page="+obj2);
			
		case 103:
			global.downHelper.downloadFile(url,CacheHelper.getMD5Str(url)+".mp3") ;
			return true;
		case 104:
			ArrayList<plyList> ry = (ArrayList<plyList>) obj2;
			for (int i = 0; i < ry.size(); i++) {
				if(ry.get(i).lrc.equals("1"))
					PlayList.delPlayList("_id=?",
							new String[] { ry.get(i)._id + "" });
			}
			// walk backwards so removals don't shift the remaining indices
			for (int i = 0, j = ry.size(); i < j; i++) {
				if(ry.get(j-1-i).lrc.equals("1"))
					ry.remove(j-1-i);
			}
			return true;
		case 105:
			CacheHelper.CleanCache();
			break ;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		ArrayList<Node> list = new ArrayList<Node>();

		switch (type) {
		case 0:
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
		case 1: {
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
		case 11:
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
		case 12: {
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
		case 2:
		case 17:
			if (result != null) {
				Document doc = (Document) result;
				for (int i = 0; i < doc.getElementsByTagName("item").getLength(); i++) {
					list.add(doc.getElementsByTagName("item").item(i));
				}
				if (list.size() > 0)
					((ListView) obj1).setAdapter(new AlbumAdapter(context, list));
			} else {
				FontController.showToast(R.string.err_http404);
			}
			break;
		case 101:{
			if (result != null){
				Handler hwnd = (Handler)obj1 ;
				Message msg = hwnd.obtainMessage(0,result);
				hwnd.sendMessage(msg) ;
			}
		}
			break ;
		case 102:{
			if (result != null){
				Handler hwnd = (Handler)obj1 ;
				Message msg = hwnd.obtainMessage(0,result);
				hwnd.sendMessage(msg) ;
			}
		}
			break ;
		case 3:
		case 18: {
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
		
		case 4:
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
		case 5:
		case 19:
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
		case 6:
		case 20:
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
		case 13:
		case 15:
		case 21:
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
		case 14:
		case 16:
		case 22: {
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
		case 7:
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
		case 8:{
			if (result != null) {
				NodeList nodelist =((Document) result).getElementsByTagName("item") ;
				Log.e("nodelist",nodelist.getLength()+"") ;
				if(nodelist.getLength() == 1)
					MobileControl.SetRing(context,nodelist.item(0)) ;
				else
					FontController.showToast(R.string.err_http404);
			} else {
				FontController.showToast(R.string.err_http404);
			}
			
		}
			break ;
		case 104:{
			((Handler)obj1).sendEmptyMessage(1) ;
		}
			break ;
		case 9:{
			if (result != null) {
				NodeList nodelist =((Document) result).getElementsByTagName("item") ;
				Handler hwnd = (Handler)obj1 ;
				Message msg = hwnd.obtainMessage(1) ;
				msg.obj = nodelist ;
				hwnd.sendMessage(msg) ;
			}
		}
			break ;
		case 105:{
			FontController.showToast(R.string.clean_buff_suc);
		}
			break ;
		case 10:{
			if (result != null) {
				try {
					Document doc = (Document) result;
					Node node = doc.getElementsByTagName("item").item(0) ;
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
		case 23:{
			if (result != null) {
				Document doc = (Document) result;
				for (int i = 0; i < doc.getElementsByTagName("item").getLength(); i++) {
					list.add(doc.getElementsByTagName("item").item(i));
				}
				Message msg = new Message() ;
				msg.obj = list ;
				msg.what = 1 ;
				((Handler)obj1).sendMessage(msg) ;
			}else
				FontController.showToast(R.string.err_http404);
		}
			break ;
		}
		
		if(dlg != null && dlg.isShowing()){
			dlg.dismiss() ;
			dlg = null ;
		}
	}
}
