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
	public FrameLayout.LayoutParams getParam(Context context,int visbilty ,int drawwidth , int drawheight , int top , int left,int right ,int bottam ){
		FrameLayout.LayoutParams esize = new FrameLayout.LayoutParams(AdLead.convertDpToPixel(drawwidth, context), AdLead.convertDpToPixel(visbilty, context), drawheight);
		esize.setMargins(AdLead.convertDpToPixel(top, context), AdLead.convertDpToPixel(left, context), AdLead.convertDpToPixel(right, context), AdLead.convertDpToPixel(bottam, context));
		updateScale(drawwidth, visbilty, WIDTH, HEIGHT);
		return esize;
	}
}// class
