/*
 * Opens the "url" intent extra in a WebView with JavaScript on and keeps link navigation inside
 * it. A WebViewClient drives the surrounding views: page start shows a loading animation and hides
 * the error view, and a load error records the failing URL. Page finish stops the animation,
 * copies the page title, swaps in the error view if a failure was recorded and updates the back
 * and forward buttons. Touching the page collapses the toolbar into a "show" view, and tapping
 * that view expands the toolbar again.
 */
package com.bridetix.bayga.Activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetix.bayga.R;

public class ContentWeb extends Activity {
	private WebView webView = null;
	/**
	 * Set by onReceivedError and cleared by onPageFinished, so it marks a failure only for the
	 * load in progress.
	 */
	private String err_url = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity);
		webView = (WebView) findViewById(R.id.webview);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Returning true marks the long click as handled, so the WebView's own long-press action
		// does not run.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The toolbar collapses on any touch, then the event is passed to the WebView
				// itself so scrolling and taps still work.
				hideWidget();
				return webView.onTouchEvent(event);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				err_url = failingUrl;
				// The error view is shown later, in onPageFinished, which checks err_url.
				view.stopLoading();
			} 

			@Override
			public void onPageStarted(WebView view, final String url,Bitmap favicon) {
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				webView.getSettings().setSupportZoom(true);  
				webView.getSettings().setBuiltInZoomControls(true);
				webView.setClickable(true); 
				view.setVisibility(View.VISIBLE);
				ImageView img = (ImageView) findViewById(R.id.img_loading);
				((AnimationDrawable) img.getDrawable()).start();
				img.setVisibility(View.VISIBLE);
				findViewById(R.id.error).setVisibility(View.GONE);
			} 

			@Override
			public void onPageFinished(WebView view, String url) {
				ImageView img = (ImageView) findViewById(R.id.img_loading);
				((AnimationDrawable) img.getDrawable()).stop();
				img.setVisibility(View.GONE);
				if (view.getTitle() != null) {
					TextView title = (TextView) findViewById(R.id.title_bar_title);
					title.setText(view.getTitle());
				}
				// After an error the WebView is hidden behind the error view, whose reload button
				// calls refresh.
				if (err_url != null) {
					view.setVisibility(View.GONE);
					findViewById(R.id.error).setVisibility(View.VISIBLE);
					err_url = null;
				}
				if (!webView.canGoBack()) {
					findViewById(R.id.backward).setEnabled(false);
				} else {
					findViewById(R.id.backward).setEnabled(true);
				}
				if (!webView.canGoForward()) {
					findViewById(R.id.forward).setEnabled(false);
				} else {
					findViewById(R.id.forward).setEnabled(true);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in this same view and returning true keeps navigation inside
				// this screen.
				view.loadUrl(url);
				return true;
			}  

		});
		webView.loadUrl(getIntent().getStringExtra("url"));
		findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		findViewById(R.id.title_bar_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWidget();
			}
		});
		webView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideWidget();
			}
		});
		findViewById(R.id.backward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.goBack();
			}
		});
		findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.goForward();
			}
		});
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}



	@Override
	public void onBackPressed() {
		// Back walks the page history first; the screen closes only when there is no page to go
		// back to.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Acts only while the toolbar is expanded (the "show" view is gone). Because every touch calls
	 * this, repeated calls while collapsed must do nothing, and the visibility check ensures that.
	 */
	public void hideWidget() {
		if (findViewById(R.id.show).getVisibility() == View.GONE) {
			findViewById(R.id.show).setAnimation(AnimationUtils.loadAnimation(this, R.anim.popup_enter));
			findViewById(R.id.widget).setAnimation(AnimationUtils.loadAnimation(this, R.anim.popup_exit));
			findViewById(R.id.show).setVisibility(View.VISIBLE);
			findViewById(R.id.widget).setVisibility(View.GONE);
		}
	}

	/**
	 * The reverse of hideWidget; the back and forward buttons are refreshed here too, since
	 * history can change while the toolbar is hidden.
	 */
	public void showWidget() {
		if (findViewById(R.id.show).getVisibility() == View.VISIBLE) {
			findViewById(R.id.show).setAnimation(AnimationUtils.loadAnimation(this, R.anim.popup_exit));
			findViewById(R.id.widget).setAnimation(AnimationUtils.loadAnimation(this, R.anim.popup_enter));
			findViewById(R.id.show).setVisibility(View.GONE);
			findViewById(R.id.widget).setVisibility(View.VISIBLE);
			if (!webView.canGoBack()) {
				findViewById(R.id.backward).setEnabled(false);
			} else {
				findViewById(R.id.backward).setEnabled(true);
			}
			if (!webView.canGoForward()) {
				findViewById(R.id.forward).setEnabled(false);
			} else {
				findViewById(R.id.forward).setEnabled(true);
			}
		}
	}

	/**
	 * Reloads and shows the WebView again with the error view hidden; a new failure sets err_url
	 * and hides the WebView again when the page finishes.
	 */
	public void refresh() {
		webView.reload();
		webView.setVisibility(View.VISIBLE);
		findViewById(R.id.error).setVisibility(View.GONE);
	}
}
