package jp.co.prilezo.andc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

@SuppressWarnings("deprecation")
public class AdDialog extends jp.co.bridano.overlay.AdDialog {

	/**
	 * Set from the constructor and used by the web client to report onAdClosed. It may be null.
	 */
	AndCSdkListener listener = null;

	/*
	 * コンストラクタ
	 */
	AdDialog(Context context, int width, int height, int contentWidth,
			int contentHeight, String appId, String query, int visibility,
			AndCSdkListener listener) {

		super(context, new AdLocation(appId, query), width, height,
				contentWidth, contentHeight);
		// The visibility is set before the dialog is shown. AdController passes 4 (INVISIBLE) for
		// interstitials and 0 for walls.
		setAdVisibility(visibility);
		this.listener = listener;
	}

	/**
	 * 表示プロパティ<br>
	 * オーバライド関数(変更可能にしました)<br>
	 * {@inheritDoc}.
	 */
	@Override
	protected void setAdVisibility(int visibility) {

		super.setAdVisibility(visibility);

	}

	/**
	 * ダイアログが開く前のオーバライド関数{@inheritDoc}.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature must come before the content is set, so it runs before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		super.setWebViewClient(new AdDialog$AdDiaLogWebViewClient(this));
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// フルスクリーン表示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The background is black with alpha 180 out of 255, which dims the screen behind the ad.
		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(180, 0, 0, 0)));// 半透明に設定

	}

}
