/*
 * A Dialog showing one AdWebView, tied in init to its own AdController2 and to an AdUnit that
 * feeds the view. Width and height arrive in dp and are converted to pixels; onCreate centers the
 * view at that size. Closing the dialog stops the controller, returning control to any parent. The
 * one-argument constructor leaves adController and adView null until a subclass calls init.
 */
package jp.co.bridano.overlay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class AdDialog extends Dialog {

    public AdController2 adController;
    protected AdWebView adView;
    protected int width = 0;
    protected int height = 0;

    protected AdDialog(Context context) {
        super(context);
    }

    protected AdDialog(Context context, AdUnit unit, int baseW, int baseH, int width, int height) {
        super(context);

        init(unit, baseW, baseH, width, height);
    }

    protected void setAdVisibility(int v) {
        adView.setVisibility(v);
    }

    protected void setWebViewClient(WebViewClient client) {
        adView.setWebViewClient(client);
    }

    protected void init(AdUnit unit, int baseW, int baseH, int width, int height) {
        setCanceledOnTouchOutside(false);

        adController = new AdController2(this);
        adView = new AdWebView(getContext(), baseW, baseH);
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // For example, 300 dp at density 2.0 becomes 600 px.
        this.width = (int)(width * metrics.density);
        this.height = (int)(height * metrics.density);

        // The view joins the unit before the unit joins the controller; the unit must have no
        // parent yet, or the controller rejects it.
        unit.add(adView);

        adController.add(unit);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(adView, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }

    @Override
    public void onStop() {
        super.onStop();

        adController.stop();
    }

    public void setScale(double scale) {
        adView.setScale(scale);
    }
}
