/*
 * Launches full-screen ad dialogs: interstitials, interstitial walls and walls. Each show path
 * reads the screen size in pixels and converts it to dp with convertPixelsToDp. Interstitials also
 * take a scale from calcScale, against a 320x480 portrait base or a 480x320 landscape base. Each
 * path then builds an AdDialog with the app id, a query string, a starting visibility and an
 * optional listener, and hands it to runChild. setAdInfo fills the shared static userAgent and
 * stops rebuilding it once it is set.
 */
package jp.co.prilezo.andc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.math.BigDecimal;

import jp.co.bridano.overlay.AdController2;
import jp.co.prilezo.andc.inter.AsyncInterstitial;

public class AdController extends AdController2 {

	/** このSDKのバージョン */
	public static final String SDK_VERSION = "2.0";

	/** インタースティシャル・ウォールの広告レイアウトタイプ（横型) */
	public static final int TYPE_HORIZONTAL = 2;
	/** インタースティシャル・ウォールの広告レイアウトタイプ（縦型） */
	public static final int TYPE_VARTICAL = 1;
	/**
	 * Shared by all instances. It stays null until setAdInfo succeeds, and once it is set, later
	 * setAdInfo calls return at once.
	 */
	public static String userAgent = null;// 1回目のアクセス時に取得・1回しか取得しない

	private void showPortraitInterstitialDialog(Context context, String appId,
			AndCSdkListener listener) {
		// 広告画像の縮尺率を取得（スケーリング済み）
		double scale = calcScale(context, 320, 480);
		// 表示可能なエリアを取得
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int dWidth = dm.widthPixels;
		int dHeight = dm.heightPixels;
		// 画面サイズをdpに変換
		dWidth = convertPixelsToDp(dWidth, context);
		dHeight = convertPixelsToDp(dHeight, context);

		AdDialog dialog = new AdDialog(context, dWidth, dHeight, dWidth,
				dHeight, appId, "_loc=" + appId + "&_direction=" + 0, 4,
				listener);
		dialog.setScale(scale);
		runChild(dialog);
	}

	private void showLandscapeInterstitialDialog(Context context, String appId,
			AndCSdkListener listener) {

		// 広告画像の縮尺率を取得（スケーリング済み）
		double scale = calcScale(context, 480, 320);
		// 表示可能なエリアを取得
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int dWidth = dm.widthPixels;
		int dHeight = dm.heightPixels;

		// 画面サイズをdpに変換
		dWidth = convertPixelsToDp(dWidth, context);
		dHeight = convertPixelsToDp(dHeight, context);

		// Same as the portrait path, but scaled against 480x320 and sent with _direction=1.
		AdDialog dialog = new AdDialog(context, dWidth, dHeight, dWidth,
				dHeight, appId, "_loc=" + appId + "&_direction=" + 1, 4,
				listener);
		dialog.setScale(scale);
		runChild(dialog);
	}

	private void showWallDialog(Context context, String appId,
			AndCSdkListener listener) {
		// 表示可能なエリアを取得
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int dWidth = dm.widthPixels;
		int dHeight = dm.heightPixels;
		// Walls open visible (0 is View.VISIBLE), fill the screen and get no scale.
		runChild(new AdDialog(context, convertPixelsToDp(dWidth, context),
				convertPixelsToDp(dHeight, context), convertPixelsToDp(dWidth,
						context), convertPixelsToDp(dHeight, context), appId,
				"_loc=" + appId, 0, listener));
	}

	/**
	 * Returns the smaller of screen dp divided by base dp on each axis, rounded up to 2 decimals.
	 * For example, 360x640 dp against 320x480 gives 1.13 and 1.34, so it returns 1.13. An axis
	 * that matches exactly keeps the ratio 1.0.
	 */
	public static double calcScale(Context context, int width, int height) {

		// 表示可能なエリアを取得
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int dWidth = dm.widthPixels;
		int dHeight = dm.heightPixels;
		// 画面サイズをdpに変換
		int dpWidth = convertPixelsToDp(dWidth, context);
		int dpHeight = convertPixelsToDp(dHeight, context);
		BigDecimal screenWidth, baseWidth, screenHeight, baseHeight;
		double widthScale, heightScale;
		widthScale = 1.0;
		heightScale = 1.0;
		if (dpWidth != width) {
			screenWidth = new BigDecimal(dpWidth);
			baseWidth = new BigDecimal(width);
			// ROUND_UP rounds away from zero at the second decimal, so the ratio never shrinks:
			// 1.125 becomes 1.13 and 1.3333 becomes 1.34.
			widthScale = screenWidth.divide(baseWidth, 2, BigDecimal.ROUND_UP)
					.doubleValue();

		}
		if (dpHeight != height) {
			screenHeight = new BigDecimal(dpHeight);
			baseHeight = new BigDecimal(height);
			heightScale = screenHeight.divide(baseHeight, 2, BigDecimal.ROUND_UP)
					.doubleValue();

		}

		// A ratio is 0 only when that screen axis truncates to 0 dp. Because the smaller ratio is
		// returned, callers get 0.0 whenever either axis is 0 dp.
		if (widthScale == 0 && heightScale == 0) {
			return 0.0;
		} else {
			// 小さい方の縮尺率を採用する
			return (widthScale > heightScale) ? heightScale
					: widthScale;

		}

	}

	/**
	 * PixelをDipに変換する
	 */
	public static int convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// 1080 px at 480 dpi gives 360 dp. The int cast truncates, so 1081 px also gives 360.
		float dp = px / (metrics.densityDpi / 160f);
		return (int) dp;
	}

	public static Uri createUri(String appId) {
		// The server base comes from the andc.adserver system property when it is set, otherwise
		// from the built-in default. appId is appended as an already encoded path segment, so it
		// is not escaped here.
		Uri.Builder b = Uri.parse(System.getProperty("andc.adserver", "http://ad.adserver.example/ad/")).buildUpon();

		b.appendEncodedPath(appId);
		return b.build();
	}

	private void showInterstitialWallDialog(Context context, String appId,
			AndCSdkListener listener) {
		StringBuilder query = new StringBuilder();// クェリパラメタ

		// An interstitial wall sends _interwall=1 next to _loc, and no _direction.
		query.append("_loc=").append(appId).append("&_interwall=").append("1");

		// Landscape uses a 450x310 dp frame scaled against 480x320. On a 640x360 dp screen the
		// scale is 1.13, so the content becomes 509x351 (508.5 and 350.3 rounded up). A 0.0 scale
		// keeps 450x310.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int width = 450;
			int height = 310;
			double scale = calcScale(context, 480, 320);
			if (scale != 0.0) {
				BigDecimal baseWidth = new BigDecimal(450);
				BigDecimal baseHeight = new BigDecimal(310);
				BigDecimal scaleBigDecimal = BigDecimal.valueOf(scale);
				width = baseWidth.multiply(scaleBigDecimal)
						.setScale(0, BigDecimal.ROUND_UP).intValue();
				height = baseHeight.multiply(scaleBigDecimal)
						.setScale(0, BigDecimal.ROUND_UP).intValue();
			}
			// The unscaled 450x310 is passed as the dialog size and the scaled values as the
			// content size. Visibility 0 shows the ad at once.
			AdDialog dialog = new AdDialog(context, 450, 310, width, height,
					appId, query.toString(), 0, listener);
			dialog.setScale(scale);
			runChild(dialog);
		} else {
			// Portrait mirrors the landscape path with a 310x450 frame against 320x480.
			int width = 310;
			int height = 450;
			double scale = calcScale(context, 320, 480);
			if (scale != 0.0) {
				BigDecimal baseWidth = new BigDecimal(310);
				BigDecimal baseHeight = new BigDecimal(450);
				BigDecimal scaleBigDecimal = BigDecimal.valueOf(scale);
				width = baseWidth.multiply(scaleBigDecimal)
						.setScale(0, BigDecimal.ROUND_UP).intValue();
				height = baseHeight.multiply(scaleBigDecimal)
						.setScale(0, BigDecimal.ROUND_UP).intValue();
			}
			AdDialog dialog = new AdDialog(context, 310, 450, width, height,
					appId, query.toString(), 0, listener);
			dialog.setScale(scale);
			runChild(dialog);
		}

	}

	/**
	 * 端末情報とアプリ情報からユーザーエージェントを生成する。
	 */
	public static void setAdInfo(Context context) {

		// Returns early for a null context or an agent that is already built. If the package
		// lookup throws, userAgent stays null and the next call tries again.
		if (context == null || userAgent != null)
			return;

		PackageManager pm = context.getPackageManager();
		// The agent has the form: fixed SDK prefix / Android / SDK_VERSION / build fingerprint /
		// package:app_ver:versionName.
		StringBuilder ua = new StringBuilder("Admage-Andc-SDK/Android/")
				.append(AdController.SDK_VERSION).append('/').append(Build.FINGERPRINT);
		try {

			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			ua.append('/').append(context.getPackageName()).append(':')
					.append("app_ver").append(':').append(pi.versionName);
			AdController.userAgent = ua.toString();
		} catch (Exception ex) {
			Log.e("setAdInfo", "Exception" + ex.getMessage());
		}

	}

	
	/**
	 * バックグランドでインタースティシャル広告をロードするための{@link AsyncInterstitial}を生成します。
	 * @param context {@link Context}
	 * @param appId {@link String}
	 * @return {@link AsyncInterstitial}
	 */
	public AsyncInterstitial createInterstitial(Context context, String appId) {
		return new AsyncInterstitial(context, appId, this);
	}

	/**
	 * インタースティシャル広告を表示します。
	 * 
	 * @param context
	 *            {@link Context}
	 * @param appId
	 *            {@link String}
	 */
	public void showInterstitial(Context context, String appId) {
		showInterstitial(context, appId, null);
	}
	
	/**
	 * インタースティシャル広告を表示します。<br>
	 * <p>端末の画面方向は自動的に判別され、それに合ったサイズで表示されます。</p> 
	 * 以下のタイミングでonAdClosedが呼ばれます<br>
	 * <ul>
	 * <li>ネットワークに接続されていない場合</li>
	 * <li>ダイアログが閉じた場合</li>
	 * <li>エラーの場合</li>
	 * </ul>
	 * 
	 * @param context
	 *            {@link Context}
	 * @param appId
	 *            {@link String}
	 * @param listener
	 *            {@link AndCSdkListener}
	 */
	public void showInterstitial(Context context, String appId, AndCSdkListener listener) {
		// 終了イベント
		if (listener != null) {
			// The network check runs only when a listener is given. With a listener and no
			// connected network, it calls onAdClosed and shows nothing. Without a listener, the
			// dialog is shown either way.
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isConnected()) {
				listener.onAdClosed();// エラーリスナー
				return;
			}
		}

		// Orientation is read from the configuration at call time. Anything other than landscape,
		// including undefined, takes the portrait path.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showLandscapeInterstitialDialog(context, appId, listener);
		} else {
			showPortraitInterstitialDialog(context, appId, listener);
		}

	}

	/**
	 * インタースティシャル広告・ウォールを表示します。<br>
	 * <p>端末の画面方向は自動的に判別され、それに合ったサイズで表示されます。</p> 
	 * @param context {@link Context}
	 * @param appId {@link String}
	 */
	public void showInterstitialWall(Context context, String appId) {
		showInterstitialWallDialog(context, appId, null);
	}

	/**
	 * 広告・ウォールを画面全体に表示します。<br>
	 * @param context {@link Context}
	 * @param appId {@link String}
	 */
	public void showWall(Context context, String appId) {
		showWallDialog(context, appId, null);
	}

	/**
	 * クエリ文字列を直接指定して広告・ウォールを画面全体に表示します。
	 */
	public void showWallParam(Context context, String appId) {
		// 表示可能なエリアを取得
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int dWidth = dm.widthPixels;
		int dHeight = dm.heightPixels;
		// Unlike showWall, the argument is passed as the raw query string and the app id is empty,
		// so callers must supply the whole query themselves.
		runChild(new AdDialog(context, convertPixelsToDp(dWidth, context),
				convertPixelsToDp(dHeight, context), convertPixelsToDp(dWidth,
						context), convertPixelsToDp(dHeight, context), "",
				appId, 0, null));
	}

	
}
