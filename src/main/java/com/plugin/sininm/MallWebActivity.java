/*
 * Full-screen activity that shows the page named by the "URL" extra in a MallWebView with
 * JavaScript and DOM storage enabled. A progress bar is driven by the page clients. Three buttons
 * close the activity, step back in the page history or jump to the top. The back-to-top button
 * appears on any scroll and is hidden when the view reports the page top. SininmSDK.JumpWebURL
 * starts it.
 */
package com.plugin.sininm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

public class MallWebActivity extends Activity {
	private MallWebView webview;
	private ProgressBar bar;
	private String url;
	private Button back_to_front_page;
	private Button back_to_top;
	private Button back_to_front_activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Read from the extras that SininmSDK.JumpWebURL fills in.
		url = getIntent().getExtras().getString("URL");
		// The layout and every view are looked up by resource name through ResourceUtil, so
		// renaming "mall_web", "webview", "webProgress" or the button ids in the resources breaks
		// these lookups.
		setContentView(ResourceUtil.getLayoutId(this, "mall_web"));
		webview = findViewById(ResourceUtil.getId(this, "webview"));
		back_to_front_activity = findViewById(ResourceUtil.getId(this, "back_to_front_activity"));
		back_to_front_page = findViewById(ResourceUtil.getId(this, "back_to_front_page"));
		back_to_top = findViewById(ResourceUtil.getId(this, "back_to_top"));
		bar = findViewById(ResourceUtil.getId(this, "webProgress"));
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		
		// Any scroll shows back_to_top, and onPageTop hides it again.
		webview.setOnScrollChangeListener(new MallWebView.OnScrollChangeListener() {
			
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				back_to_top.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageTop(int l, int t, int oldl, int oldt) {
				back_to_top.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onPageEnd(int l, int t, int oldl, int oldt) {
				
			}
		});
		
		// With no URL extra the view stays blank, but the buttons still work.
		if (url != null) {
			webview.loadUrl(url);
			Log.e("SininmSDK", "Load:==>" + url);
		}

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Made visible again at the start of every page load, including ones reached
				// through links or goBack.
				bar.setVisibility(View.VISIBLE);
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs from 0 to 100 and feeds the bar directly.
				bar.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				
				// Returning true marks each console message as handled, so the WebView does not
				// log it itself.
				return true;
			}

		});
		
		back_to_front_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this activity and returns to the one that launched it.
				finish();
			}
		});
		
		back_to_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.scrollTo(0, 0);
			}
		});
		
		back_to_front_page.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves back in the WebView's own page history, not the activity stack.
				webview.goBack();
			}
		});
	}
}
