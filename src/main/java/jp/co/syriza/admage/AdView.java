/*
 * A FrameLayout around a WebView that shows ad HTML or a URL. The intended size in dp is turned
 * into pixels, and onSizeChanged fits the WebView to the largest area with that aspect ratio.
 * Content zoom works by rewriting the first zoom style in the HTML before loading.
 */
package jp.co.syriza.admage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.math.BigDecimal;

public class AdView extends FrameLayout {
	private final String blankUrl = "about:blank";
	/**
	 * Used as a regex in replaceFirst, so the dot matches any character.
	 */
	private final String zoomStyle = "zoom:1.0;";
	
	protected static final String NO_DATA = "";
	protected int width, height;
	protected AdLocation parent = null;
	protected double contentZoom = 1;
	protected WebView webView;

	protected AdView(Context context, int width, int height) {
		super(context);
		init(context, width, height); 
	}
	
	protected AdView(Context context, AttributeSet attrs, int width, int height) {
		super(context, attrs);
		init(context, width, height);
	}

	protected AdView(Context context, AttributeSet attrs, int defStyle, int width, int height) {
        super(context, attrs, defStyle);
		init(context, width, height);
	}

	/**
	 * Rounds each ratio up to two decimals and keeps the smaller one. For example, 320/640 gives
	 * 0.50 and 250/480 gives 0.53, so the zoom is 0.50. A zero true size throws
	 * ArithmeticException.
	 */
	protected void calcScale(int width, int height, int trueWidth, int trueHeight) {
		double dScaleW = 1;
		double dScaleH = 1;
		if (width != trueWidth) {
				BigDecimal bdw = new BigDecimal(width);
				BigDecimal bdtw = new BigDecimal(trueWidth);
				dScaleW = bdw.divide(bdtw, 2, BigDecimal.ROUND_UP).doubleValue();
		}
		if (height != trueHeight) {
				BigDecimal bdh = new BigDecimal(height);
				BigDecimal bdth = new BigDecimal(trueHeight);
				dScaleH = bdh.divide(bdth, 2, BigDecimal.ROUND_UP).doubleValue();
		}
		if ((dScaleW != 1) || (dScaleH != 1)) {
			contentZoom = (dScaleW > dScaleH) ? dScaleH : dScaleW;
		}
	}

	/**
	 * Returns the HTML unchanged; subclasses can override it to change the HTML before loading.
	 */
	protected String editData(String data) {
		return data;
	}

	public AdLocation getLocation() {
		return parent;
	}

	public String getScale() {
		return String.valueOf(contentZoom);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	protected void init(Context context, int width, int height) {
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		this.width = (int)(width * dm.density);
		this.height = (int)(height * dm.density);

		webView = new WebView(context);
		webView.setBackgroundColor(Color.TRANSPARENT);
    	webView.setVerticalScrollBarEnabled(false);
    	webView.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    	WebSettings settings = webView.getSettings();
    	settings.setUseWideViewPort(true);
    	settings.setLoadWithOverviewMode(true);
		webView.setInitialScale(1);

		if (!this.isInEditMode()) {
			webView.getSettings().setJavaScriptEnabled(true);
		}

		loadData(NO_DATA, null);

		addView(webView, new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			Gravity.CENTER));
	}

    public void loadData(String data, String baseUrl) {
    	// An empty or null base URL becomes about:blank. The zoom is rewritten only for non-empty
    	// HTML when the zoom is not 1.
    	if ((baseUrl == null) || (baseUrl.length() == 0)) {
    		baseUrl = blankUrl;
    	}
    	if ((data != null) && (data.length() != 0)) {
	    	if (contentZoom != 1) {
	    		data = data.replaceFirst(zoomStyle, "zoom:" + getScale() + ";");
	    	}
    	}
    	data = editData(data);
		webView.loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", null);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url, null);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
		if (!this.isInEditMode()) {
			if ((w > 0) && (h > 0)) {
				ViewGroup.LayoutParams params = webView.getLayoutParams();

				float scaleW = (float)w / width;
				float scaleH = (float)h / height;
				int setW = w;
				int setH = h;
				if (scaleW != scaleH) {
					if (scaleW > scaleH) {
						setW = (int)(width * scaleH);
					} else {
						setH = (int)(height * scaleW);
					}
				}
				// Writes the existing params in place; a new layout is asked for once the current pass
				// ends, as one asked for during it would be dropped.
				if (params.width != setW) {
					params.width = setW;
				}
				if (params.height != setH) {
					params.height = setH;
				}
				post(webView::requestLayout);
			}
		}
	}

	/**
	 * A view belongs to one location, and a second bind is refused.
	 */
	protected boolean setLocation(AdLocation location) {
		if (parent != null) {
			return false;
		}
		parent = location;
		return true;
	}

	/**
	 * Affects only HTML loaded after this call.
	 */
	public void setScale(double scale) {
		contentZoom = scale;
    }

	public void setWebViewClient(WebViewClient client) {
		webView.setWebViewClient(client);
	}
}
