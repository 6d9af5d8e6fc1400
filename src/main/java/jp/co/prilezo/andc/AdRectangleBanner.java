/*
 * Sizes a banner for the 300x250 rectangle: the constructors hand that base size to AdBanner, and
 * getParam converts the requested dp size and margins to pixels and then rescales the content
 * against 300x250.
 */
package jp.co.prilezo.andc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Reuses the AdBanner constructors but gives the 300x250 rectangle as its base size.
 */
public class AdRectangleBanner extends AdBanner {

	public AdRectangleBanner(Context context) {
		super(context, WIDTH, HEIGHT);
	}

	public AdRectangleBanner(Context context, AttributeSet attrs){
		super(context, attrs, WIDTH, HEIGHT);
	}

	public AdRectangleBanner(Context context, AttributeSet attrs, int defaultstyle){
		super(context, attrs, defaultstyle, WIDTH, HEIGHT);
	}

	public static final int HEIGHT = 250;
	public static final int WIDTH = 300;

	/**
	 * Same parameter order as AdBanner.getParam; the scale is measured against 300x250.
	 */
	@Override
	public FrameLayout.LayoutParams getParam(Context context,int height ,int width , int gravity , int marginLeft , int marginTop,int marginRight ,int marginBottom ){
		// The parameters put height before width, but FrameLayout.LayoutParams takes width first,
		// so the order is swapped here.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AdLead.convertDpToPixel(width, context), AdLead.convertDpToPixel(height, context), gravity);
		layoutParams.setMargins(AdLead.convertDpToPixel(marginLeft, context), AdLead.convertDpToPixel(marginTop, context), AdLead.convertDpToPixel(marginRight, context), AdLead.convertDpToPixel(marginBottom, context));
		// The scale is measured against the rectangle's base, so a request 250 high and 300 wide
		// gives a scale of 1.0.
		updateScale(width, height, WIDTH, HEIGHT);
		return layoutParams;
	}
}// class
