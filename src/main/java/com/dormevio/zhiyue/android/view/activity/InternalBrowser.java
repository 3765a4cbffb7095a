/*
 * Opens a URL in an in-app WebView with JavaScript and zoom turned on, a shortened header title,
 * and a progress bar that is hidden once loading reaches 100. At the start and end of each page
 * load it turns off cookie acceptance and removes session cookies. When a load or link goes to a
 * fixed auth URL prefix, it sets RESULT_OK and finishes, which callers of startForResult receive.
 * Both launch methods build their intent through buildIntent.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.slidingmenu.lib.SlidingMenu;

public class InternalBrowser extends FrameActivity {
	/**
	 * A longer title is cut to this many characters plus "...": a 15-character title shows its
	 * first 12 and then "...".
	 */
	private static final int MAX_TITLE_LENGTH = 12;

	public static void start(Context context, String title, String url,
			boolean scale) {
		context.startActivity(buildIntent(context, title, url, scale));
	}

	/**
	 * The scale flag is always false here.
	 */
	public static void startForResult(Activity activity, String title,
			String url, int requestCode) {
		activity.startActivityForResult(
				buildIntent(activity, title, url, false), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internal_browser);
		super.initSlidingMenu();
		// Margin touch mode keeps swipes inside the page from opening the sliding menu.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		String title = getIntent().getStringExtra("title");
		TextView headTitle = (TextView) findViewById(R.id.header_title);
		if (title != null && title.length() > 0) {
			if (title.length() > MAX_TITLE_LENGTH) {
				title = title.substring(0, MAX_TITLE_LENGTH);
				title += "...";
			}

			headTitle.setText(title);
		}

		String url = getIntent().getStringExtra("url");
		final WebView web = (WebView) findViewById(R.id.inter_web);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(true);
		// With scale set, the layout is SINGLE_COLUMN.
		if (getIntent().getBooleanExtra("scale", false)) {
			web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		final ProgressBar progressbar = (ProgressBar) findViewById(R.id.progress_bar);
		progressbar.setVisibility(View.VISIBLE);

		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress >= 100) {
					progressbar.setVisibility(View.INVISIBLE);
				}
			}
		});

		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// 禁用cookie功能
				super.onPageFinished(view, url);
				CookieSyncManager.createInstance(InternalBrowser.this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(false);
				cookieManager.removeSessionCookie();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 禁用cookie功能
				CookieSyncManager.createInstance(InternalBrowser.this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(false);
				cookieManager.removeSessionCookie();
				// A matching URL ends the screen with RESULT_OK, and super.onPageStarted is
				// skipped for it.
				if (url.startsWith("http://app.example/auth/0")) {
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					String url) {
				// Other links are loaded again in this same WebView.
				if (url.startsWith("http://app.example/auth/0")) {
					setResult(Activity.RESULT_OK);
					finish();
				} else
					view.loadUrl(url);

				return false;
			}
		});
		web.loadUrl(url);
	}

	public void btnActionHeaderLeft(View v) {
		finish();
	}

	/**
	 * The extra keys "url", "title" and "scale" must match those that onCreate reads.
	 */
	private static Intent buildIntent(Context context, String title,
			String url, boolean scale) {
		Intent intent = new Intent(context, InternalBrowser.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("scale", scale);
		return intent;
	}

}
