/*
 * Extends WebView so that one listener hears every scroll and also learns whether the page sits at
 * its top or has reached the end of its content. Offset 0 counts as the top. Otherwise the
 * content's height, scaled to screen pixels, is compared with the visible bottom edge.
 */
package com.plugin.sininm;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that tells its listener of every scroll, then whether the page is at its top or at the
 * end of its content.
 */
public class MallWebView extends WebView {
	/**
	 * Holds a single listener; each set call replaces it, and null turns all reporting off.
	 */
	private OnScrollChangeListener mOnScrollChangeListener;

	public MallWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		mOnScrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangeListener == null) {
			return;
		}
		mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
		// The top is tested first, so a page shorter than the view reports only top at offset 0,
		// never end.
		if (t == 0) {
			mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
		} else if (getContentHeight() * getResources().getDisplayMetrics().density <= getHeight() + t) {
			mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
		}
	}

	public interface OnScrollChangeListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);

		void onPageTop(int l, int t, int oldl, int oldt);

		void onPageEnd(int l, int t, int oldl, int oldt);
	}
}
