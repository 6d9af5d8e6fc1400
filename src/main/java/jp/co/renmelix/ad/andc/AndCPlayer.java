/*
 * Static bridge that Unity calls to manage AndC banners and interstitials, keyed by media code.
 * Init creates an AndCDetail once per code and keeps the existing one on repeat calls. Show, Hide
 * and ShowInst look up that detail on the UI thread and delegate to it, so Init must come first
 * for that code. Show converts the pixel position and size to density-independent units before
 * passing them on.
 */
package jp.co.renmelix.ad.andc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class AndCPlayer {

	private static  HashMap<String, AndCDetail> andCList = new HashMap<String, AndCDetail>();

	public static synchronized void Init(String media_code)
	{
		AndCDetail ad;
		if(andCList.containsKey(media_code)){
			ad = andCList.get(media_code);
		}
		else{
			ad = new AndCDetail(media_code);
		}
		
		andCList.put(media_code, ad);
	}
	
	public static synchronized void Show(String media_code , int x , int y , int w , int h ,int ly )
	{
		final Activity activity = UnityPlayer.currentActivity;
		final String banner_id = media_code;
		// The conversion runs on the calling thread, and the cast truncates, so 301 px at
		// densityDpi 480 gives 100.
		final int banner_x = (int) convertPixelsToDp(x, activity);	
		final int banner_y = (int) convertPixelsToDp(y, activity);
		final int banner_width = (int) convertPixelsToDp(w, activity);
		final int banner_height = (int) convertPixelsToDp(h, activity);
		final int banner_type = ly;
		
		activity.runOnUiThread(new Runnable() {
			public void run()
			{
				AndCDetail ad = andCList.get(banner_id);
				ad.Show(banner_id, banner_x, banner_y, banner_width, banner_height, banner_type);
			}
		});
	}
	
	public static synchronized void Hide(String media_code)
	{
		Activity activity = UnityPlayer.currentActivity;
		final String banner_id = media_code;
		
		activity.runOnUiThread(new Runnable() {
			public void run()
			{
				AndCDetail ad = andCList.get(banner_id);
				ad.Hide();
			}
		});
	}
	
	public static void ShowInst(String media_code, final String cbObject, final String cbMethod)
	{
		Activity activity = UnityPlayer.currentActivity;
		final String banner_id = media_code;
		
		activity.runOnUiThread(new Runnable() {
			public void run()
			{
				AndCDetail ad = andCList.get(banner_id);
				ad.ShowInst(banner_id, cbObject, cbMethod);
			}
		});	
	}
	
	 public static float convertPixelsToDp(float px, Context context){
		 Resources resources = context.getResources();
		 DisplayMetrics metrics = resources.getDisplayMetrics();
		 // densityDpi / 160 is the scale factor, so 300 px at 480 dpi is 300 / 3 = 100 dp.
		 float dp = px / (metrics.densityDpi / 160f);
		 return dp;
	 }
}
