/*
 * Shows one AdView in a dialog, tied to one AdLocation through the dialog's own AdController. The
 * ad and frame sizes are given in dp and turned into pixels. When the dialog stops, its controller
 * stops, and if it is a child, the parent's ads resume.
 */
package jp.co.syriza.admage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class AdDialog extends Dialog {
	protected int fWidth;
	protected int fHeight;
	protected AdView adView;
	public AdController adController;
	
	/**
	 * Does not call init, so adView and adController stay unset; init must run before onCreate,
	 * onStop or any loading call.
	 */
	protected AdDialog(Context context) {
		super(context);
		fWidth = 0;
		fHeight = 0;
	}
	
	protected AdDialog(Context context, int theme, AdLocation location, int width, int height, int frameWidth, int frameHeight) {
		super(context, theme);
		fWidth = 0;
		fHeight = 0;
		init(location, width, height, frameWidth, frameHeight);
	}
	
	protected AdDialog(Context context, AdLocation location, int width, int height) {
		super(context);
		fWidth = 0;
		fHeight = 0;
		init(location, width, height, width, height);
	}
	
	protected AdDialog(Context context, AdLocation location, int width, int height, int frameWidth, int frameHeight) {
		super(context);
		fWidth = 0;
		fHeight = 0;
		init(location, width, height, frameWidth, frameHeight);
	}
	
	protected AdDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, AdLocation location, int width, int height) {
		super(context, cancelable, cancelListener);
		fWidth = 0;
		fHeight = 0;
		init(location, width, height, width, height);
	}
	
	/**
	 * Touches outside the dialog do not close it.
	 */
	protected void init(AdLocation location, int width, int height, int frameWidth, int frameHeight) {
        setCanceledOnTouchOutside(false);
		adController = new AdController(this);
		adView = new AdView(getContext(), width, height);
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// Converts dp to pixels with the screen density: a 300 dp frame at density 2.0 gives 600
		// px.
		fWidth = (int)(frameWidth * dm.density);
		fHeight = (int)(frameHeight * dm.density);
		// Binds the view to the location first, then gives the location to this dialog's
		// controller as its parent.
		location.add(adView);
		adController.add(location);
	}
	
	protected void loadData(String data, String baseUrl) {
		adView.loadData(data, baseUrl);
	}
	
	protected void loadUrl(String url) {
		adView.loadUrl(url);
	}
	
    @Override    
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);      
        // Centres the ad view in a frame of the converted size.
        this.setContentView(adView, new FrameLayout.LayoutParams(fWidth, fHeight, Gravity.CENTER));
    }
	
    @Override
    public void onStop() {
    	super.onStop();
        // Stops the controller when the dialog stops. If that controller is a child, the parent's
        // locations restart.
        adController.stop();
    }

    public void setScale(double scale) {
    	adView.setScale(scale);
    }
    
	protected void setVisibility(int visibility) {
		adView.setVisibility(visibility);
	}

	protected void setWebViewClient(WebViewClient client) {
		adView.setWebViewClient(client);
	}
}
