/*
 * Shows a native ad from the AMoAd SDK in a popup window pinned to the top-right corner of the
 * current Unity activity. Init must run before Show, because Show inflates the layout and finds
 * the template view through the resource ids that Init resolves. All three methods queue their
 * work on the UI thread, and the popup, timer and task are static, so every call shares one popup.
 * Once built, the ad is refreshed every ten seconds from a timer thread until Show rebuilds it.
 */
package jp.co.renmelix.ad.amoad;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.amoad.AMoAdLogger;
import com.amoad.AMoAdLoggerListener;
import com.amoad.AMoAdNativeFailureListener;
import com.amoad.AMoAdNativeViewManager;
import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class AMoAdPlayer {
	
	/**
	 * Resource ids are looked up by name in Init; getIdentifier returns 0 when no such resource
	 * exists in the package.
	 */
	private static int id_layout_main;
	private static int id_id_templateview;
	
	private static PopupWindow popupWin = null;
	private static Timer timer = null;
	private static TimerTask task = null;
	
	public static void Init()
	{
		final Activity activity = UnityPlayer.currentActivity;
		
		activity.runOnUiThread(new Runnable() {
			public void run()
			{	
				id_layout_main = activity.getResources().getIdentifier("activity_main", "layout", activity.getPackageName());
				id_id_templateview = activity.getResources().getIdentifier("templateView", "id", activity.getPackageName());
				
				// Sends SDK log output to logcat with its level and tag.
				AMoAdLogger.getInstance().setEnabled(true);
				AMoAdLogger.getInstance().setAMoAdLoggerListener(new AMoAdLoggerListener() {
					@Override
					public void onLog(int level, String tag, String msg, Throwable tr) {
						Log.d("AmoAdLogger", "[" + level + "] tag:" + tag + "  msg:" + msg);
					}
				});
			}
		});
	}

	
	/**
	 * Under Gravity.RIGHT | Gravity.TOP, showAtLocation's x is the offset from the right edge and y
	 * the offset from the top, so margin_right goes first, then margin_top.
	 */
	public static void Show(final String sid, final String tag, final int margin_top, final int margin_right)
	{
		final Activity activity = UnityPlayer.currentActivity;
		
		activity.runOnUiThread(new Runnable() {
			public void run()
			{
				// A popup that exists but is hidden, for example after Hide, is shown again at the
				// new margins and reused as it is; its ad keeps the sid and tag it was built with,
				// and its timer keeps running.
				if(popupWin != null){
					if(!popupWin.isShowing()){
						ViewGroup root = (ViewGroup)activity.getWindow().getDecorView();
						popupWin.showAtLocation(root, Gravity.RIGHT | Gravity.TOP, margin_right, margin_top);
						return;
					}
					else{
						popupWin.dismiss();
						// The rebuilt ad gets a new refresh timer for its own sid and tag.
						timer.cancel();
						task = null;
					}
				}

                boolean optInEnabled = true;
                boolean loggingOptInEnabled = true;
                AMoAdNativeViewManager.getInstance(activity).prepareAd(sid, loggingOptInEnabled, optInEnabled);
				
				LinearLayout popLayout = (LinearLayout)activity.getLayoutInflater().inflate(id_layout_main, null);
		        
				View templateView = popLayout.findViewById(id_id_templateview);
				
                AMoAdNativeViewManager.getInstance(activity).renderAd(sid, tag, templateView, new AMoAdNativeFailureListener() {
					@Override
					public void onFailure(String sid, String tag, View view) {
						Log.e("AMoAdActivity", "[AMoAd] 広告取得　失敗");
					}
				});
				
				ViewGroup root = (ViewGroup)activity.getWindow().getDecorView();
				popupWin = new PopupWindow(activity);
				popupWin.setWidth(LayoutParams.WRAP_CONTENT);
				popupWin.setHeight(LayoutParams.WRAP_CONTENT);
				popupWin.setContentView(popLayout);
				popupWin.setBackgroundDrawable(null);
				popupWin.showAtLocation(root, Gravity.RIGHT | Gravity.TOP, margin_right, margin_top);
				
                // タイマー処理  10s 毎に 広告更新
				if(task == null){
					timer = new Timer();
					task = new TimerTask() {
	                    public void run() {
	                    	AMoAdNativeViewManager.getInstance(activity).updateAd(sid, tag);
	                    }
					};
	                
	                timer.scheduleAtFixedRate(task, 0, 10 * 1000);
				}
			}
		});
	}


	
	/**
	 * Reads popupWin on the UI thread, after any Show queued before it, so that Show is hidden too.
	 */
	public static void Hide()
	{
		final Activity activity = UnityPlayer.currentActivity;
		
			activity.runOnUiThread(new Runnable() {
				public void run()
				{
	            	if(popupWin != null && popupWin.isShowing()) {
	            		popupWin.dismiss();
	            	}
				}
			});
	}
}
