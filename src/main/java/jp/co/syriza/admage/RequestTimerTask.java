/*
 * Runs on the Timer thread. Unless the location has stopped since scheduling, it posts the request
 * to the Handler's thread.
 */
package jp.co.syriza.admage;

import android.os.Handler;

import java.util.TimerTask;

class RequestTimerTask extends TimerTask {
	final AdLocation location;
	final Handler handler;

	RequestTimerTask(AdLocation location, Handler handler) {
		super();
		this.location = location;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		if (!location.stopFlg) {
			handler.post(new RequestRunnable(this));
		}
	}
}
