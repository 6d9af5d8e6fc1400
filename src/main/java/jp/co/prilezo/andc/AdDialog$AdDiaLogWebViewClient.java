package jp.co.prilezo.andc;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Handles every URL itself and always returns true, so the WebView never loads a URL.
 */
public class AdDialog$AdDiaLogWebViewClient extends WebViewClient {
	
	final AdDialog dialog;

	protected AdDialog$AdDiaLogWebViewClient(AdDialog dialog) {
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
			// The link must contain "ad_href=" exactly once. Otherwise the split gives more or
			// fewer than 2 parts and nothing happens. The value after it is used as is, without
			// decoding.
			String[] onClickUrl = url.split("ad_href="); 
			if (onClickUrl.length == 2) {
				Uri uri = Uri.parse(onClickUrl[1]);
				Intent wfrontlnchr = new Intent(Intent.ACTION_VIEW, uri);
				wfrontlnchr.addCategory(Intent.CATEGORY_BROWSABLE);
				// Clearing the component and selector lets the system pick the app from the URI.
				wfrontlnchr.setComponent(null);
				wfrontlnchr.setSelector(null);
				// With no app to handle the URI, the dialog still closes.
				try {
					view.getContext().startActivity(wfrontlnchr);
				} catch (ActivityNotFoundException e) {
				}
				dialog.cancel();// ダイアログが閉じる
			}

		} else {

			// その他のURLは外部アプリで開く
			Uri uri = Uri.parse(url);
			Intent frontlnchr = new Intent(Intent.ACTION_VIEW, uri);
			frontlnchr.addCategory(Intent.CATEGORY_BROWSABLE);
			frontlnchr.setComponent(null);
			frontlnchr.setSelector(null);
			try {
				view.getContext().startActivity(frontlnchr);
			} catch (ActivityNotFoundException e) {
			}
		}
		return true;
	}

}
