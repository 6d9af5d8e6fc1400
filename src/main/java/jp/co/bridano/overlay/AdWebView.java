/*
 * A FrameLayout hosting one transparent WebView for an ad designed at a base size in dp, stored as
 * pixels in baseWidth and baseHeight. onSizeChanged resizes the WebView to the largest box with
 * the base aspect ratio that fits the view. A scale value, set directly or computed by
 * updateScale, is written into the HTML by replacing the first zoom style before loading. Each
 * view can be bound to only one AdUnit.
 */
package jp.co.bridano.overlay;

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

public class AdWebView extends FrameLayout {

    private static final String EMPTY_URL = "about:blank";
    private static final String ZOOM_STYLE = "zoom:1.0;";

    protected WebView webView;
    protected int baseWidth;
    protected int baseHeight;
    protected AdUnit location = null;
    protected double scale = 1;

    protected AdWebView(Context context, int width, int height) {
        super(context);
        initWebView(context, width, height);
    }

    protected AdWebView(Context context, AttributeSet attrs, int width, int height) {
        super(context, attrs);
        initWebView(context, width, height);
    }

    protected AdWebView(Context context, AttributeSet attrs, int defStyle, int width, int height) {
        super(context, attrs, defStyle);
        initWebView(context, width, height);
    }

    protected String processData(String data) {
        return data;
    }

    /**
     * Each axis ratio is rounded up to two decimals and the smaller one is kept; for example, 500
     * by 400 against 320 by 250 gives 1.57 and 1.6, so scale becomes 1.57. A zero base with a
     * different size makes divide throw ArithmeticException.
     */
    protected void updateScale(int width, int height, int baseW, int baseH) {

        double scaleW = 1.0, scaleH = 1.0;

        if(width != baseW) {
            scaleW = new BigDecimal(width).divide(new BigDecimal(baseW), 2, BigDecimal.ROUND_UP).doubleValue();
        }

        if(height != baseH) {
            scaleH = new BigDecimal(height).divide(new BigDecimal(baseH), 2, BigDecimal.ROUND_UP).doubleValue();
        }
        
        // When both sizes equal the base, the previous scale is kept rather than reset to 1.
        if(scaleW != 1.0 || scaleH != 1.0) {
            scale = scaleW > scaleH ? scaleH : scaleW;
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	protected void initWebView(Context context, int width, int height) {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, 320 dp at density 1.5 is stored as 480 px.
        baseWidth = (int)(width * metrics.density);
        baseHeight = (int)(height * metrics.density);

        webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	// On API 11 and above the WebView draws through a software layer.
        	webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        final WebSettings s = webView.getSettings();
        // These settings let the page lay out at its own viewport width and be zoomed out to fit
        // the view.
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        webView.setInitialScale(1);

        // JavaScript stays off in the layout editor preview.
        if(!isInEditMode()) {
            webView.getSettings().setJavaScriptEnabled(true);
        }

        // The view starts with an empty page, whose base URL is about:blank.
        loadData("", null);

        addView(webView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    protected boolean bindLocation(AdUnit location) {
        // A view can serve only one AdUnit; a second bind fails and AdUnit.addView then rejects
        // the view.
        if(this.location != null) {
            return false;
        }

        this.location = location;
        return true;
    }

    public AdUnit getLocation() {
        return this.location;
    }

    public String getScale() {
        return String.valueOf(scale);
    }

    public void loadData(String body, String baseUrl) {

        // A null or empty base URL falls back to about:blank.
        if(baseUrl == null || baseUrl.length() == 0) {
            baseUrl = EMPTY_URL;
        }

        // The zoom is rewritten only for a non-empty body and a scale other than 1; replaceFirst
        // treats ZOOM_STYLE as a regular expression and changes its first match only.
        if(body != null && body.length() != 0 && scale != 1.0) {
            body = body.replaceFirst(ZOOM_STYLE, "zoom:" + getScale() + ";");
        }

        // A subclass hook for the final HTML; here it returns the body unchanged.
        body = processData(body);

        webView.loadDataWithBaseURL(baseUrl, body, "text/html", "UTF-8", null);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url, null);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        // Viewに空きが余った場合はWebViewを再拡大して空きを埋める
        if(!isInEditMode() && width > 0 && height > 0) {
            ViewGroup.LayoutParams l = webView.getLayoutParams();
            // For example, base 320 by 50 px in a 640 by 200 view gives ratios 2 and 4; the
            // smaller ratio wins, so the WebView becomes 640 by 100.
            float scaleW = width / (float)baseWidth;
            float scaleH = height / (float)baseHeight;

            if(scaleW != scaleH) {
                if(scaleW > scaleH) {
                    width = (int)(baseWidth * scaleH);
                } else {
                    height = (int)(baseHeight * scaleW);
                }
            }

            if(l.width != width) {
                l.width = width;
            }

            if(l.height != height) {
                l.height = height;
            }
            post(webView::requestLayout);    // after this layout pass, which drops a request made during it
        }

    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
