/*
 * A banner carousel that shows five slides in a ViewFlipper, with a row of five dot indicators
 * laid over it. It starts with the list cached by ElanHelper, then fetches a fresh list of items
 * on a background thread and hands it to elanHandler, which reloads the slide images and passes
 * the list back to ElanHelper.UpdateList. flipHandler advances one slide every 24 seconds, and
 * horizontal flings move between slides and restart that delay. A single tap opens the current
 * entry through MobileControl, and global.isElanPressed is set on touch down and cleared on up,
 * fling or tap.
 */
package com.bridetix.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.bridetix.bayga.R;
import com.bridetix.helper.ElanHelper;
import com.bridetix.helper.NetHelper;
import com.bridetix.unit.ImageControl;
import com.bridetix.unit.MobileControl;
import com.bridetix.unit.commonType.elanList;
import com.bridetix.unit.consts.GlobalConst;
import com.bridetix.unit.consts.global;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class KZElan extends FrameLayout implements GestureDetector.OnGestureListener {
	private GestureDetector detector;
	private Context mContext;

	private ViewFlipper mViewFlipper;
	private LinearLayout mTipLinearLayout;
	private Bitmap mPointNorBitmap, mPointSelBitmap;
	/**
	 * mCurrentIndex is both the shown slide and the highlighted dot; every flip path updates the
	 * flipper and the dots together so the two stay in step.
	 */
	private int mDisplayWidth, mCurrentIndex = 0;
	private long duration = 500;

	private Animation mRight2LeftInAnimation, mRight2LeftOutAnimation,
			mLeft2RightInAnimation, mLeft2RightOutAnimation;
	/**
	 * Auto-advance: each message moves one slide forward, wrapping from 4 to 0 in step with
	 * showNext, then schedules the next message, so one pending message keeps the cycle running
	 * until removeMessages(0).
	 */
	private Handler flipHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The old dot is taken before the index changes so it can be reset afterwards.
			ImageView lastSelImageView = (ImageView) mTipLinearLayout
					.getChildAt(mCurrentIndex);
			if (mCurrentIndex == 4) {
				mCurrentIndex = 0;
			} else {
				mCurrentIndex++;
			}
			mViewFlipper.setInAnimation(mRight2LeftInAnimation);
			mViewFlipper.setOutAnimation(mRight2LeftOutAnimation);
			mViewFlipper.showNext();
			ImageView imageview = (ImageView) mTipLinearLayout.getChildAt(mCurrentIndex);
			imageview.setImageBitmap(mPointSelBitmap);
			lastSelImageView.setImageBitmap(mPointNorBitmap);

			flipHandler.sendEmptyMessageDelayed(0, 24000);

		}
	};

	/**
	 * The array length sets the slide and dot count; the slides get view ids 100 to 104.
	 */
	private int[] imgResIds = new int[] { R.drawable.def_thematic_picture,
			R.drawable.def_thematic_picture, R.drawable.def_thematic_picture,
			R.drawable.def_thematic_picture, R.drawable.def_thematic_picture };

	public KZElan(Context context, AttributeSet attrs) {
		
		
		super(context, attrs);
		init();

	}

	public KZElan(Context context) {
		super(context);
		init();

	}

	private float startX;
	private ArrayList<elanList> elanlist = null;

	/**
	 * setupViews must run before updateElanImage, which looks the slides up by id.
	 */
	private void init() {

		elanlist=ElanHelper.GetElanList();
		setupViews();
		flipHandler.sendEmptyMessageDelayed(0, 24000);
		updateElanImage();
		detector = new GestureDetector(this);

		// On a null document nothing is posted and the current images stay.
		new Thread() {
			public void run() {

				Log.e("ElanList", "kirdi");
				Document dom = NetHelper.GetDom(GlobalConst.HOST_URL + "ads.jsp");
				if (dom == null)
					return;
				ArrayList<elanList> list = new ArrayList<elanList>();
				NodeList nodes = dom.getElementsByTagName("item");
				for (int i = 0; i < nodes.getLength(); i++) {
					// Each item element must carry both the ads and adsid attributes.
					elanList item = new elanList(nodes.item(i).getAttributes().getNamedItem("ads").getNodeValue(),"",nodes.item(i).getAttributes().getNamedItem("adsid").getNodeValue());
					list.add(item);
				}

				// The list goes through elanHandler so that SetElan runs on the handler's thread
				// rather than on this worker thread.
				Message msg = elanHandler.obtainMessage();
				msg.obj = list;
				elanHandler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * Images load only when the list has exactly five entries, and entries whose img is the text
	 * "null" are skipped. With a four-entry list, for example, every check fails and the
	 * placeholders stay. Each slide gets its own handler, which sets the bitmap only if
	 * ImageControl delivers a non-null one.
	 */
	private void updateElanImage() {
		for (int i = 0; i < 5; i++) {
			if (elanlist != null && elanlist.size() == 5
					&& !elanlist.get(i).img.equals("null")) {
				ImageView mimg = (ImageView) mViewFlipper.findViewById(i + 100);
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.obj != null)
							mimg.setImageBitmap((Bitmap) msg.obj);
					}
				};

				ImageControl.SetImage(this.getContext(), handler,
						elanlist.get(i).img);
			}
		}
	}

	private Handler elanHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			ArrayList<elanList> elans = (ArrayList<elanList>) msg.obj;
			SetElan(elans);
		    ElanHelper.UpdateList(elans);
		}
	};

	/**
	 * Replaces the list that taps read as well as the slide images.
	 */
	public void SetElan(ArrayList<elanList> list) {
		elanlist = list;
		updateElanImage();
	}

	/**
	 * setup views ,flipper and indicator
	 * 
	 */
	private void setupViews() {

		mContext = getContext();
		mDisplayWidth = getResources().getDisplayMetrics().widthPixels;

		mViewFlipper = new ViewFlipper(mContext);
		mTipLinearLayout = new LinearLayout(mContext);

		mPointNorBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_point_online_music_normal);
		mPointSelBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_point_online_music_selected);

		for (int i = 0; i < imgResIds.length; i++) {
			ImageView imageView = new ImageView(mContext);
			// The offset of 100 is the id scheme that updateElanImage relies on.
			imageView.setId(i + 100);
			imageView.setImageResource(imgResIds[i]);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mViewFlipper.addView(imageView);

		}
		for (int j = 0; j < imgResIds.length; j++) {
			ImageView imageview = new ImageView(mContext);
			// The first dot starts selected to match mCurrentIndex 0.
			if (j == 0) {
				imageview.setImageBitmap(mPointSelBitmap);
			} else {
				imageview.setImageBitmap(mPointNorBitmap);
			}
			imageview.setAlpha(0xff);
			mTipLinearLayout.addView(imageview);
		}

		// The flipper is added first so the dot row is drawn on top of it.
		this.addView(mViewFlipper);
		this.addView(mTipLinearLayout);
		mTipLinearLayout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		// The slides move by a full screen width; at 1080 px, for example, a right-to-left step
		// brings the new slide in from x = 1080 and moves the old one out to x = -1080.
		mLeft2RightInAnimation = new TranslateAnimation(-mDisplayWidth, 0, 0, 0);
		mLeft2RightInAnimation.setDuration(duration);

		mLeft2RightOutAnimation = new TranslateAnimation(0, mDisplayWidth, 0, 0);
		mLeft2RightOutAnimation.setDuration(duration);

		mRight2LeftInAnimation = new TranslateAnimation(mDisplayWidth, 0, 0, 0);
		mRight2LeftInAnimation.setDuration(duration);

		mRight2LeftOutAnimation = new TranslateAnimation(0, -mDisplayWidth, 0,
				0);
		mRight2LeftOutAnimation.setDuration(duration);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Without this, the self-rescheduling message would keep firing after the view leaves the
		// window.
		flipHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		ImageView lastSelImageView = (ImageView) mTipLinearLayout
				.getChildAt(mCurrentIndex);
		// A leftward swipe of more than 5 px moves to the next slide; for example, 300 to 200
		// gives 100. Unlike auto-advance, swiping stops at the last slide.
		if (e1.getX() - e2.getX() > 5) {
			mViewFlipper.setInAnimation(mRight2LeftInAnimation);
			mViewFlipper.setOutAnimation(mRight2LeftOutAnimation);
			if (mCurrentIndex < imgResIds.length - 1) {
				// The pending flip is replaced so that the next auto-advance comes a full 24
				// seconds after the swipe.
				flipHandler.removeMessages(0);
				mViewFlipper.showNext();
				mCurrentIndex++;
				ImageView imageview = (ImageView) mTipLinearLayout
						.getChildAt(mCurrentIndex);
				imageview.setImageBitmap(mPointSelBitmap);
				lastSelImageView.setImageBitmap(mPointNorBitmap);
				flipHandler.sendEmptyMessageDelayed(0, 24000);
			}

		} else if (e1.getX() - e2.getX() < -5) {
			mViewFlipper.setInAnimation(mLeft2RightInAnimation);
			mViewFlipper.setOutAnimation(mLeft2RightOutAnimation);
			// A rightward swipe goes back one slide, stopping at the first.
			if (mCurrentIndex > 0) {
				flipHandler.removeMessages(0);
				mViewFlipper.showPrevious();
				mCurrentIndex--;
				ImageView imageview = (ImageView) mTipLinearLayout
						.getChildAt(mCurrentIndex);
				imageview.setImageBitmap(mPointSelBitmap);
				lastSelImageView.setImageBitmap(mPointNorBitmap);
				flipHandler.sendEmptyMessageDelayed(0, 24000);
			}

		}
		// The flag is cleared even when no slide changed.
		global.isElanPressed=false;
		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b = true;
		// CANCEL events skip the detector and are reported as handled; UP clears the pressed flag
		// before the detector sees it.
		if (MotionEvent.ACTION_CANCEL != event.getAction()) {
			if(MotionEvent.ACTION_UP==event.getAction()){
				global.isElanPressed=false;
			}
			b = detector.onTouchEvent(event);
		}
		return b;
	}


	@Override
	public boolean onDown(MotionEvent e) {
		global.isElanPressed=true;
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Slides do not follow the finger; they change only on a fling.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.e("UElan", "onShowPress");

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap restarts the 24-second delay.
		flipHandler.removeMessages(0);
		flipHandler.sendEmptyMessageDelayed(0, 24000);
		global.isElanPressed=false;
		// This covers a null list and lists shorter than the current index.
		if (elanlist == null || mCurrentIndex >= elanlist.size())
			return false;
		String action = elanlist.get(mCurrentIndex).action;
		String content = elanlist.get(mCurrentIndex).content;
		MobileControl.showElanContent(getContext(), action, content);
		return false;
	}

}
