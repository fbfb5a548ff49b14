/*
 * Drives an embedded browser view inside a layout that also holds a header, a title bar, a
 * progress bar and an error panel with a retry button. The constructor looks up these views and
 * then attaches the web and chrome clients, each given the panel itself. Package-private fields
 * such as currentUrl, loadFailed and the two animation flags are shared with the touch, gesture,
 * retry and title animation listeners. onPageStart and onPageFinished reset progress, error and
 * animation state for each page.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.os.Build;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.web.BrowserView;

public class BrowserPanel {
	BrowserView browserView;
	View headerLayout;
	ProgressBar progressBar;
    private View errorLayout;
    private TextView errorMessage;
    private Button retryButton;
    private ImageButton backButton;
    private ImageButton closeButton;
    /**
     * Cleared at every page start; while true, onPageFinished leaves the error panel as it stands.
     */
    boolean loadFailed;
    /**
     * Target of the retry button; set by loadUrl and by onPageStart for URLs that start with http.
     */
    String currentUrl;
    TextView titleView;
    View titleBar;
    /**
     * While true, animateTitleBar does nothing; initViews sets it and only setTitleBarHidden
     * changes it afterwards.
     */
    private boolean titleHidden;
    boolean animatingHide;
    boolean animatingShow;
    private boolean pageFinished;
    GestureDetector gestureDetector;
    private ScrollView scrollView;

	/* Lets the panel's listeners reach the private helpers */
	static void setErrorVisibilityOf(BrowserPanel panel, int visibility) {
		panel.setErrorVisibility(visibility);
	}

	static void animateTitleBarOf(BrowserPanel panel, boolean hide) {
		panel.animateTitleBar(hide);
	}
	
	public BrowserPanel(View v) {
		initViews(v);
		setClients();
	}
	
	private void initViews(View v) {
		headerLayout = v.findViewById(R.id.layout_header);
		headerLayout.setVisibility(View.GONE);
		browserView = (BrowserView) v.findViewById(R.id.view_browser_view);
		errorLayout = v.findViewById(R.id.layout_error);
		errorMessage = (TextView) v.findViewById(R.id.tv_error_msg);
		retryButton = (Button) v.findViewById(R.id.btn_retry);
		progressBar = (ProgressBar) v.findViewById(R.id.view_loading_progress);
		progressBar.setMax(100);
		
		titleView = (TextView) v.findViewById(R.id.tv_title);
		titleView.setText(LocaleStrings.getString(SDKRuntime.getInstance().getContext(), SDKRuntime.getInstance().isDomestic(), "lilith_sdk_abroad_connecting", "lilith_sdk_domestic_loading"));
		titleBar = v.findViewById(R.id.hid_titlebar);
		titleBar.setVisibility(View.GONE);
		backButton = (ImageButton) v.findViewById(R.id.ib_back);
		closeButton = (ImageButton) v.findViewById(R.id.ib_close);
		
		errorMessage.setText(LocaleStrings.getString(SDKRuntime.getInstance().getContext(), SDKRuntime.getInstance().isDomestic(), "lilith_sdk_abroad_err_connection", "lilith_sdk_domestic_err_connection"));
		retryButton.setText(LocaleStrings.getString(SDKRuntime.getInstance().getContext(), SDKRuntime.getInstance().isDomestic(), "lilith_sdk_abroad_retry", "lilith_sdk_domestic_retry"));
		
		// The touch listener hands events to gestureDetector, built a few lines below; it is only
		// read once a touch arrives.
		browserView.setOnTouchListener(new BrowserTouchListener(this));
		
		/* Force hide title */
		titleHidden = true;
		gestureDetector = new GestureDetector(browserView.getContext(), new BrowserGestureListener(this));
        
		retryButton.setOnClickListener(new BrowserRetryListener(this));
	}
	
	/**
	 * Shows or hides header and title bar together at once, without animation, and records the
	 * choice so later animateTitleBar calls obey it.
	 */
	public void setTitleBarHidden(boolean hidden) {
		if (hidden) {
			titleHidden = true;
			headerLayout.setVisibility(View.GONE);
			titleBar.setVisibility(View.GONE);
		} else {
			titleHidden = false;
			headerLayout.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Slides header and title bar by the title height dimension, e.g. from 0 to -48 px when hiding
	 * with a 48 px height. A 400 ms hide starts when the header is visible or a show runs without
	 * a hide; an 80 ms show starts when the header is gone or a hide runs without a show. One
	 * Animation object runs on both views, and fill-after keeps them at the end offset.
	 */
	private void animateTitleBar(boolean hide) {
		TranslateAnimation anim;
		if (!titleHidden) {
			int ySize = headerLayout.getResources().getDimensionPixelSize(R.dimen.lilith_sdk_common_browser_title_height);
			if (hide) {
				/* Hide title */
				if (headerLayout.getVisibility() == View.VISIBLE ||
						(animatingShow && !animatingHide)) {
					anim = new TranslateAnimation(0, 0, 0, -ySize);
					anim.setFillBefore(true);
					anim.setFillEnabled(true);
					anim.setFillAfter(true);
					anim.setDuration(400);
					
					anim.setAnimationListener(new BrowserTitleAnimationListener(this));
					headerLayout.startAnimation(anim);
					titleBar.startAnimation(anim);
				}
			} else {
				/* Show title */
				if (headerLayout.getVisibility() == View.GONE ||
						(animatingHide && !animatingShow)) {
					anim = new TranslateAnimation(0, 0, -ySize, 0);
					anim.setFillBefore(true);
					anim.setFillEnabled(true);
					anim.setFillAfter(true);
					anim.setDuration(80);
					
					anim.setAnimationListener(new BrowserTitleShowAnimationListener(this));
					titleBar.startAnimation(anim);
					headerLayout.startAnimation(anim);
				}
			}
		}
	}
	/**
	 * Change the title text.
	 * @param title Text shown.
	 */
	public void setTitle(String title) {
		// A null title is ignored and the previous text stays.
		if (title != null) {
			titleView.setText(title);
		}
	}
	
	/**
	 * When begin loading.
	 * @param url The URL being loaded.
	 */
	public void onPageStart(String url) {
		// Only URLs starting with http replace currentUrl, so a page such as about:blank does not
		// become the retry target.
		if (url.startsWith("http")) {
			currentUrl = url;
		}
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
		// Each new page starts with no failure and no title animation in progress.
		loadFailed = false;
		animatingHide = false;
		animatingShow = false;
		// A header still gone from an earlier page has its leftover animation cleared and slides
		// back in, unless titleHidden blocks it.
		if (headerLayout.getVisibility() == View.GONE) {
			headerLayout.clearAnimation();
			animateTitleBar(false);
		}
	}
	
	/**
	 * When finish loading.
	 */
	public void onPageFinished() {
		progressBar.setVisibility(View.INVISIBLE);
		// Hardware layers exist only from API 11 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	browserView.setLayerType(View.LAYER_TYPE_HARDWARE, null); 
        }
		if (!loadFailed) {
			setErrorVisibility(View.GONE);
		}
		pageFinished = true;
	}
	
	private void setClients() {
		browserView.setWebViewClient(new BrowserWebViewClient(this));
		browserView.setWebChromeClient(new BrowserChromeClient(this));
	}
	
	public void loadUrl(String url) {
		// A null URL is ignored; currentUrl is stored before loading so retry reuses it if the
		// load fails.
		if (url != null) {
			currentUrl = url;
			browserView.loadUrl(url);
		}
	}
	
	private void setErrorVisibility(int visibility) {
		errorLayout.setVisibility(visibility);		
	}
	
	public boolean attachToActivity(Activity activity) {
        // The attach work is posted to the view's queue to run later; the method returns false in
        // every case.
        browserView.post(new BrowserAttachRunnable(this, activity));
		return false;
	}
	
	public BrowserView getBrowserView() {
		return browserView;
	}
	
	/**
	 * Destroy the embedded WebView.
	 */
	public void destroyBrowser() {
		browserView.destroy();
	}
	
}
