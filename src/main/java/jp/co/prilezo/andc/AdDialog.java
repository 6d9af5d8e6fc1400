package jp.co.prilezo.andc;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressWarnings("deprecation")
public class AdDialog extends jp.co.bridano.overlay.AdDialog {

	/**
	 * Package-visible so that the nested client can read it. When it is null, closes are not
	 * reported.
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

		// Window features must be requested before any content is set, so this call comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		super.setWebViewClient(new AdDialogWebViewClient(this));
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// フルスクリーン表示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// An alpha of 180 out of 255 darkens the app behind the dialog by about 70%.
		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(180, 0, 0, 0)));// 半透明に設定

	}

	public static class AdDialogWebViewClient extends WebViewClient {
		
		final AdDialog dialog;

		protected AdDialogWebViewClient(AdDialog dialog) {
			this.dialog = dialog;
		}
		
		/** {@inheritDoc} */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// notifyスキーマを解析
			if (url.startsWith("notify://close/")) {
				// close, aderror and adclickclose all cancel the dialog and call onAdClosed.
				dialog.cancel();// ダイアログが閉じる
				if (dialog.listener != null) {
					dialog.listener.onAdClosed();
				}
			} else if (url.startsWith("notify://aderror/")) {
				dialog.cancel();// webエラー時にも閉じる
				if (dialog.listener != null) {
					dialog.listener.onAdClosed();
				}
			} else if (url.startsWith("notify://adclickclose/")) {
				dialog.cancel();// 退場
				if (dialog.listener != null) {
					dialog.listener.onAdClosed();
				}
			} else if (url.startsWith("notify://show/")) {
				// 表示状態にする
				dialog.setAdVisibility(View.VISIBLE);
			} else if (url.startsWith("notify://adclick/")) {
				String[] onClickUrl = url.split("ad_href="); 
				if (onClickUrl.length == 2) {
					Uri uri = Uri.parse(onClickUrl[1]);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// Clearing the component and selector leaves the intent to resolve only by its
					// URI and the browsable category.
					intent.setComponent(null);
					intent.setSelector(null);
					// With no app to handle the URI, the dialog still closes.
					try {
						view.getContext().startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
					dialog.cancel();// ダイアログが閉じる
				}

			} else {

				// その他のURLは外部アプリで開く
				Uri uri = Uri.parse(url);
				// The dialog stays open after the URL is handed off.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				try {
					view.getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
			}
			// Returning true for every URL keeps the WebView from loading any of them itself.
			return true;
		}

	}

}
