/*
 * Holds at most one banner view for one AndC media code, and shows interstitials through the same
 * AdController. The first Show builds a banner of the type given by ly, adds it to the activity's
 * decor view at the given position and size, registers it with the controller and starts the
 * controller. Later calls only make that view visible again and ignore the position, size and
 * type. Hide sets every built banner to GONE, and AndCPlayer calls these methods on the UI thread.
 */
package jp.co.renmelix.ad.andc;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import jp.co.prilezo.andc.AdBanner;
import jp.co.prilezo.andc.AdBigBanner;
import jp.co.prilezo.andc.AdController;
import jp.co.prilezo.andc.AdLocation;
import jp.co.prilezo.andc.AdRectangleBanner;
import jp.co.prilezo.andc.AndCSdkListener;
import jp.co.prilezo.andc.inter.Interstitial;

public class AndCDetail {
	
	private AdController adController = new AdController();
	private Interstitial iAd;
	private AdBanner bAd = null;
	private AdBigBanner bgAd = null;
	private AdRectangleBanner rAd = null;

	private static final int SMALL_BANNER = 0;
	private static final int BIG_BANNER = 1;
	private static final int RECT_BANNER = 2;
	private static final int INTERSTITIAL = 3;
	
	public AndCDetail(String media_code)
	{
		Activity activity = UnityPlayer.currentActivity;
		// The media_code argument is not used here; only the SDK's ad info is set, from the
		// application context.
		AdController.setAdInfo(activity.getApplicationContext());
	}
	
	public void Show(String media_code , int x , int y , int w , int h , int ly)  //ly => banner type
	{
		Activity activity = UnityPlayer.currentActivity;
		
		if(bAd != null){
			bAd.setVisibility(View.VISIBLE);
			
		} else if(bgAd != null){
			bgAd.setVisibility(View.VISIBLE);
			
		} else if(rAd != null){
			rAd.setVisibility(View.VISIBLE);
			
		} else {
			ViewGroup root = (ViewGroup)activity.getWindow().getDecorView();
	        FrameLayout layout = new FrameLayout(activity);
	        if(ly == SMALL_BANNER){
		        AdLocation al = new AdLocation(media_code);        

				bAd = new AdBanner(activity);
				// getParam takes the height before the width; x and y become the left and top
				// offsets under Gravity.LEFT|Gravity.TOP.
				FrameLayout.LayoutParams param = bAd.getParam(activity, h, w, Gravity.LEFT|Gravity.TOP, x, y, 0, 0);
				root.addView(bAd, param);
				
				al.add(bAd);
				
				adController.add(al);
	        }
	        else if(ly == BIG_BANNER){
		        AdLocation al = new AdLocation(media_code);        
				bgAd = new AdBigBanner(activity);
				FrameLayout.LayoutParams param = bgAd.getParam(activity, h, w, Gravity.LEFT|Gravity.TOP, x, y, 0, 0);
				root.addView(bgAd, param);
				
				al.add(bgAd);
				
				adController.add(al);
	        }
	        else if(ly == RECT_BANNER){
		        AdLocation al = new AdLocation(media_code);        

				rAd = new AdRectangleBanner(activity);
				FrameLayout.LayoutParams param = rAd.getParam(activity, h, w, Gravity.LEFT|Gravity.TOP, x, y, 0, 0);
				root.addView(rAd, param);
				
				al.add(rAd);
				adController.add(al);
	        }
			// start runs even when ly is none of 0 to 2; in that case no banner was added, and the
			// next Show takes this branch again.
			adController.start();
		}
	}

	public void Hide()
	{
		if(bAd != null){
			bAd.setVisibility(View.GONE);
		}
		
		if(bgAd != null){
			bgAd.setVisibility(View.GONE);
		}
		
		if(rAd != null){
			rAd.setVisibility(View.GONE);
		}
	}
	
	public void ShowInst(String code, final String cbObject, final String cbMethod)
	{
		Activity activity = UnityPlayer.currentActivity;
		adController.showInterstitial(activity, code, new AndCSdkListener(){
	        @Override
	        public void onAdClosed() {
	        	// The Unity message "end" is sent only when both the object name and the method
	        	// name are non-empty.
	        	if(!cbObject.isEmpty() && !cbMethod.isEmpty()){
		            UnityPlayer.UnitySendMessage(cbObject, cbMethod, "end");
	        	}
	        }
		 });
		
	}
}
