/*
 * A web-view ad banner with a default size of 320x50 dp. The constructors pass that default, or a
 * size the caller gives, to AdWebView. getParam converts a dp size and margins into pixel
 * FrameLayout parameters and updates the scale against 320x50.
 */
package jp.co.prilezo.andc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jp.co.bridano.overlay.AdWebView;

/**
 * バナーを表示するクラスです。
 */

public class AdBanner extends AdWebView {

	/**
	 * Constructors that take no size use WIDTH and HEIGHT. The constructors that take a size let
	 * subclasses such as the taller banner pass their own defaults.
	 */
	public AdBanner(Context context) {
		super(context, WIDTH, HEIGHT);

	}

	public AdBanner(Context context, AttributeSet attrs) {
		super(context, attrs, WIDTH, HEIGHT);
	}

	public AdBanner(Context context, AttributeSet attrs, int defaultstyle) {
		super(context, attrs, defaultstyle, WIDTH, HEIGHT);
	}

	public AdBanner(Context context, int width, int height) {
		super(context, width, height);
	}

	public AdBanner(Context context, AttributeSet attrs, int defaultWidth,
			int defaultHeight) {
		super(context, attrs, defaultWidth, defaultHeight);
	}

	public AdBanner(Context context, AttributeSet attrs, int defaultstyle,
			int defaultWidth, int defaultHeight) {
		super(context, attrs, defaultstyle, defaultWidth, defaultHeight);
	}

	/**
	 * The size comes height first, then width, and the four margins left, top, right, bottom, all
	 * in dp.
	 */
	public FrameLayout.LayoutParams getParam(Context context, int height,
			int width, int gravity, int marginLeft, int marginTop, int marginRight,
			int marginBottom) {
		// Each dp value is multiplied by densityDpi/160 and cut to an int. At 480 dpi, a 320x50
		// request becomes 960x150 pixels.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				AdLead.convertDpToPixel(width, context),
				AdLead.convertDpToPixel(height, context), gravity);
		layoutParams.setMargins(AdLead.convertDpToPixel(marginLeft, context),
				AdLead.convertDpToPixel(marginTop, context),
				AdLead.convertDpToPixel(marginRight, context),
				AdLead.convertDpToPixel(marginBottom, context));
		// The scale is based on the same width and height in dp, against 320x50.
		updateScale(width, height, WIDTH, HEIGHT);
		return layoutParams;
	}

	/**
	 * Default banner size in dp. It is also the base size that getParam scales against.
	 */
	public static final int HEIGHT = 50;
	public static final int WIDTH = 320;

}// class
