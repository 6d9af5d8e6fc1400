/*
 * Records the scheme of the URI that launched this activity as a flag in shared preferences, then
 * starts UnityPlayerProxyActivity and finishes itself.
 */
package jp.co.renmelix.astroapi.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.unity3d.player.UnityPlayerProxyActivity;

//--------------------------------------------
// クラス定義
//--------------------------------------------
public class IntentReceiveActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 受け取ったスキームを記録する
		Context context = this.getApplicationContext();
		SharedPreferences appPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = appPref.edit();
		// The scheme becomes a key set to 1 in preferences named after the package; getData must
		// be non-null, so a data URI is required. commit writes synchronously, before the handoff.
		editor.putInt(getIntent().getData().getScheme(), 1);
		editor.commit();
		
		mThisActivity = this;
		// The handoff runs 10 ms later through a static handler, which reads the static activity
		// reference and clears it after finishing, so it acts only once.
		mMoveActivityHandler.sendEmptyMessageDelayed(0, 10);
	}
	
	//--------------------------------------------
	// イベント　(戻るボタンの封印)
	//--------------------------------------------
	public void onBackPressed(){
		return;
	}
	
	//--------------------------------------------
	// UnityPlayerProxyActivity へ遷移して自身を終了する
	//--------------------------------------------
	private static Activity mThisActivity = null;
	private static Handler mMoveActivityHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mThisActivity != null) {
				Intent i = new Intent(mThisActivity.getApplication(), UnityPlayerProxyActivity.class);
				mThisActivity.startActivity(i);
				mThisActivity.finish();
				mThisActivity = null;
			}
		}
	};
}
