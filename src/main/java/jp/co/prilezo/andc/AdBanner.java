package jp.co.prilezo.andc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jp.co.bridano.overlay.AdWebView;

/**
 * バナーを表示するクラスです。
 */

public class AdBanner extends AdWebView {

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
	 * Each of the seven int arguments is passed on by position, not by name. visbilty becomes the
	 * height and drawheight the gravity, and the four margins are given to setMargins as left,
	 * top, right, bottom.
	 */
	public FrameLayout.LayoutParams getParam(Context context, int visbilty,
			int drawwidth, int drawheight, int top, int left, int right,
			int bottam) {
		FrameLayout.LayoutParams esize = new FrameLayout.LayoutParams(
				AdLead.convertDpToPixel(drawwidth, context),
				AdLead.convertDpToPixel(visbilty, context), drawheight);
		esize.setMargins(AdLead.convertDpToPixel(top, context),
				AdLead.convertDpToPixel(left, context),
				AdLead.convertDpToPixel(right, context),
				AdLead.convertDpToPixel(bottam, context));
		// The scale is based on drawwidth and visbilty in dp against 320x50, so both must be the
		// same values passed to the layout above.
		updateScale(drawwidth, visbilty, WIDTH, HEIGHT);
		return esize;
	}

	/**
	 * Default banner size in dp, used by the constructors that take no size.
	 */
	public static final int HEIGHT = 50;
	public static final int WIDTH = 320;

}// class
