package jp.co.prilezo.andc;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import jp.co.bridano.overlay.AdWebView;

/**
 * Holds the static dp-to-pixel converter used by the other ad views.
 */
public class AdLead extends AdWebView {
	public AdLead(Context context, int width, int height) {
		super(context,width,height);
	}

	public AdLead(Context context, AttributeSet attrs) {
		// With XML attributes and no size, the default size is 0x0.
		super(context, attrs,0,0);
		 
	}
	

	public AdLead(Context context, AttributeSet attrs,int defaultwidth,int defaultheight) {
		super(context, attrs, defaultwidth, defaultheight);
		 
	}
	
	public AdLead(Context context, AttributeSet attrs, int defaultstyle,int defaultwidth,int defaultheight) {
		super(context, attrs, defaultstyle, defaultwidth, defaultheight);
		 
	}

	/**
	 * Builds layout parameters only, without calling updateScale. Arguments come as height, width,
	 * then the margins left, top, right, bottom.
	 */
	public FrameLayout.LayoutParams getParam(Context context,int height , int width , int gravity , int marginLeft , int marginTop,int marginRight ,int marginBottom ){
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(convertDpToPixel(width, context), convertDpToPixel(height, context), gravity);
    	layoutParams.setMargins(convertDpToPixel(marginLeft, context), convertDpToPixel(marginTop, context), convertDpToPixel(marginRight, context), convertDpToPixel(marginBottom, context));
    	return layoutParams;
	}
	/**
	 * Dip→Pixelに変更する
	 * @return result product dp to pixel
	 * @param dip target of dip to be converted
	 */
	public static int convertDpToPixel(float dip,Context context){
		Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // Multiplies by densityDpi/160 and truncates. For example, 50dp at 240dpi gives 75px, and
	    // 33dp at 213dpi gives 43px.
	    float px = dip * (metrics.densityDpi / 160f);
	    return (int) px; 
	}
	
}
