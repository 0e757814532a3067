package com.zenvovo.fotochat.ui.activities;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarLeftBtnClick;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.utils.UString;

/**
 * Shows one web page (privacy policy, terms) inside the app, below a toolbar with a back button.
 * The page address comes in the extra BUNDLE_WEBSITE_URL; links open in the same view, and Back
 * goes back through the visited pages before it leaves the screen.
 */
public class AWebview extends ABase {

	private static final String TAG = ULogger.makeTag(AWebview.class);

	/**
	 * Extra holding the address of the page to show, as put by ASettingsMain.
	 */
	public static final String BUNDLE_WEBSITE_URL = "website_url";

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_webview);
		ULogger.log(TAG, "navigationLog");

		init();
	}

	@Override
	protected void init() {
		preInit();

		getToolbar().hasLeftBackBtn().noRightBtn().leftBtnListener(new IToolbarLeftBtnClick() {
			@Override
			public void onToolbarLeftBtnClicked() {
				onBackPressed();
			}
		});

		mWebView = (WebView) findViewById(R.id.a_webview_web_view);
		// Without a WebViewClient, a tapped link would leave the app for the browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The toolbar keeps its previous title when the page has none.
				getToolbar().title(title);
			}
		});

		String url = getIntent().getStringExtra(BUNDLE_WEBSITE_URL);
		if (UString.stringExists(url)) {
			mWebView.loadUrl(url);
		} else {
			// Nothing to show without an address.
			finish();
		}

		postInit();
	}

	@Override
	public void onBackPressed() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
