/*
 * A 320x100 dp variant of the banner. It reuses AdBanner's sized constructors with its own
 * constants, and overrides getParam only so that scaling is measured against 320x100.
 */
package jp.co.prilezo.andc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdBigBanner extends AdBanner {
		
	/**
	 * WIDTH and HEIGHT here resolve to this class's own fields, so the default size is 320x100,
	 * not the parent's 320x50.
	 */
	public AdBigBanner(Context context) {
		super(context, WIDTH, HEIGHT);
	}
	
	public AdBigBanner(Context context, AttributeSet attrs){
		super(context, attrs, WIDTH, HEIGHT);
		
	}
	
	public AdBigBanner(Context context, AttributeSet attrs, int defaultstyle){
		super(context, attrs, defaultstyle, WIDTH, HEIGHT);
	}
	

	public static final int HEIGHT = 100;
	public static final int WIDTH = 320;
	
	
	
	/**
	 * The parent's getParam reads AdBanner's own 320x50 constants. Without this override, a big
	 * banner would be scaled against the smaller base.
	 */
	@Override
	public FrameLayout.LayoutParams getParam(Context context,int height ,int width , int gravity , int marginLeft , int marginTop,int marginRight ,int marginBottom ){
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AdLead.convertDpToPixel(width, context), AdLead.convertDpToPixel(height, context), gravity);
    	layoutParams.setMargins(AdLead.convertDpToPixel(marginLeft, context), AdLead.convertDpToPixel(marginTop, context), AdLead.convertDpToPixel(marginRight, context), AdLead.convertDpToPixel(marginBottom, context));
    	updateScale(width, height, WIDTH, HEIGHT);
    	return layoutParams;
	}
	
	
}// class
