/*
 * A 57x75 dp icon-with-title web-view ad that can restyle the HTML it receives. processData
 * replaces the page's default 9px white text style with the size and color set through setFontSize
 * and setFontColoer. getParam builds pixel layout parameters and rescales against 57x75, as the
 * other ad views do.
 */
package jp.co.prilezo.andc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jp.co.bridano.overlay.AdWebView;

public class AdIconTitle extends AdWebView {

	/**
	 * These literals must match the served HTML exactly, including case. A page written any other
	 * way keeps its own style.
	 */
	private final String defaultSizeStyle = "font-size:9px;";
	private final String defaultColorStyle = "color:#FFFFFF;";

	public AdIconTitle(Context context) {
		super(context, WIDTH, HEIGHT);

	}

	public AdIconTitle(Context context, int defaultWidth, int defaultHeight) {
		super(context, defaultWidth, defaultHeight);

	}

	public AdIconTitle(Context context, AttributeSet attrs) {
		super(context, attrs, WIDTH, HEIGHT);

	}

	public AdIconTitle(Context context, AttributeSet attrs, int defaultstyle) {
		super(context, attrs, defaultstyle, WIDTH, HEIGHT);

	}

	private int fontSize = 0;
	private String fontColor = "";

	@Override
	protected String processData(String data) {

		if (data == null || data.length() == 0) {
			return data;
		}
		// htmlにstyle変更を入れる
		// font-size:26px;
		if (fontSize > 0)
			data = data.replaceFirst(defaultSizeStyle,
					"font-size:" + fontSize + "px;");

		// A null or empty color skips the color step but keeps any size change already made.
		if (fontColor == null || fontColor.length() == 0) {
			return data;
		}
		// The prefixed value is saved back into fontColor, so later calls find the # and add no
		// second one. For example, ff0000 becomes #ff0000 once.
		if (fontColor.indexOf("#") == -1)
			fontColor = "#" + fontColor;

		// color:#ffffff;
		data = data.replaceFirst(defaultColorStyle, "color:" + fontColor + ";");

		return data;
	}

	public static final int HEIGHT = 75;// initial
	public static final int WIDTH = 57;// initial

	public FrameLayout.LayoutParams getParam(Context context, int height,
			int width, int gravity, int marginLeft, int marginTop, int marginRight,
			int marginBottom) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				AdLead.convertDpToPixel(width, context),
				AdLead.convertDpToPixel(height, context), gravity);
		layoutParams.setMargins(AdLead.convertDpToPixel(marginLeft, context),
				AdLead.convertDpToPixel(marginTop, context),
				AdLead.convertDpToPixel(marginRight, context),
				AdLead.convertDpToPixel(marginBottom, context));
		updateScale(width, height, WIDTH, HEIGHT);
		return layoutParams;
	}

	/*
	 * color:#ffffff ;
	 */
	public void setFontColoer(String string) {
		fontColor = string;

	}

	/*
	 * 26px
	 */
	public void setFontSize(int i) {
		// Only processData reads this value.
		fontSize = i;
	}

}
