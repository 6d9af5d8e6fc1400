/*
 * A square 57x57 dp web-view icon ad. Its constructors pass that default, or a size the caller
 * gives, to AdWebView. getParam converts a dp size and margins to pixel FrameLayout parameters and
 * rescales against 57x57.
 */
package jp.co.prilezo.andc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jp.co.bridano.overlay.AdWebView;

/**
 * アイコン広告を表示するクラスです。
 */
public class AdIcon extends AdWebView {

	public AdIcon(Context context) {
		super(context, WIDTH, HEIGHT);
	}

	/**
	 * Lets callers use another default size.
	 */
	public AdIcon(Context context, int defaultWidth, int defaultHeight) {
		super(context, defaultWidth, defaultHeight);
	}

	public AdIcon(Context context, AttributeSet attrs) {
		super(context, attrs, WIDTH, HEIGHT);

	}

	public AdIcon(Context context, AttributeSet attrs, int defaultstyle) {

		super(context, attrs, defaultstyle, WIDTH, HEIGHT);

	}

	public static final int HEIGHT = 57;// initial
	public static final int WIDTH = 57;// initial

	/**
	 * dp指定のサイズと余白からレイアウトパラメタを生成し、表示倍率を更新する。
	 */
	public FrameLayout.LayoutParams getParam(Context context, int height,
			int width, int gravity, int marginLeft, int marginTop, int marginRight,
			int marginBottom) {
		// The size arguments come in height, width order, the margins as left, top, right, bottom.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				AdLead.convertDpToPixel(width, context),
				AdLead.convertDpToPixel(height, context), gravity);
		layoutParams.setMargins(AdLead.convertDpToPixel(marginLeft, context),
				AdLead.convertDpToPixel(marginTop, context),
				AdLead.convertDpToPixel(marginRight, context),
				AdLead.convertDpToPixel(marginBottom, context));
		// The base size is 57x57 no matter which size the constructor received.
		updateScale(width, height, WIDTH, HEIGHT);
		return layoutParams;
	}

}
