/*
 * One ad slot that refreshes on a timer. It holds the views the ad is drawn into. A Timer fires on
 * a background thread and posts back through a Handler to start an HTTP GET as an AsyncTask.
 * AdResponseTask then fills the views and schedules the next round. Controller pauses use stopFlg.
 * Per-id pauses set optionStopFlg as well, so a controller start does not undo them.
 */
package jp.co.syriza.admage;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public abstract class AdLocation {
	protected static final int TIME_OUT_SOCKET_MS = 8000;
	protected static final long DEFAULT_INTERVAL = 60 * 1000;

	protected AdController parent;
	public ArrayList<AdView> list;
	/**
	 * Absolute time in ms of the next request: 0 means now, and -1 means no more requests.
	 */
	protected long nextTime;
	/**
	 * Starts true, so nothing is scheduled until a start call clears it.
	 */
	protected boolean stopFlg;
	/**
	 * Set while a request is in flight; AdResponseTask clears it.
	 */
	protected AdResponseTask adRequest;
	protected Timer timer;
	protected String locationId;
	protected String params;
	protected boolean optionStopFlg;
	private long pauseTime;

	protected AdLocation(String id, String param) {
		parent = null;
		list = new ArrayList<>();
		nextTime = 0;
		stopFlg = true;
		adRequest = null;
		timer = null;
		locationId = null;
		optionStopFlg = false;
		pauseTime = 0;
		locationId = id;
		params = param;
	}

	public boolean add(AdView view) {
		return add(view, null);
	}
	
	protected boolean add(AdView view, WebViewClient client) {
		if (view.isInEditMode() || !view.setLocation(this)) {
			return false;
		}
		if (client != null) {
			view.setWebViewClient(client);
		}
		list.add(view);
		return true;
	}
	
	/**
	 * A negative delay runs at once. The Handler binds to the calling thread, so this must run on
	 * a thread with a Looper. Cancelling the old timer leaves at most one pending request.
	 */
	protected void addSchedule(long delayTime) {
		if (stopFlg || optionStopFlg) {
			return;
		}

		if (delayTime < 0) {
			delayTime = 0;
		}

		Handler handler = new Handler();
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer(true);
		timer.schedule(new RequestTimerTask(this, handler), delayTime);
	}
	
	public String getLocationId() {
		return this.locationId;
	}
	
	protected abstract String getUrl();
	protected abstract String getUserAgent();
	
	public AdController getParent() {
		return parent;
	}
	
	/**
	 * Restores the time left when paused. With nextTime 100,000, paused at 90,000 and resumed at
	 * 95,000, time is 5,000 and the delay is 100,000 + 5,000 − 95,000 = 10,000.
	 */
	protected void optionStart() {
		if (stopFlg && (nextTime >= 0) && parent.getStatus()) {
			long time = 0;
			if (pauseTime != 0) {
				time = System.currentTimeMillis() - pauseTime;
			}
			pauseTime = 0;
			stopFlg = false;
			optionStopFlg = false;
			addSchedule(nextTime + time - System.currentTimeMillis());
		}
	}

	protected void optionStop() {
		// Repeat calls keep the first pause time.
		if (pauseTime == 0) {
			pauseTime = System.currentTimeMillis();
			stopFlg = true;
			optionStopFlg = true;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}
	
	public void request() {
		// Skipped while a request is still in flight.
		if (adRequest == null) {
			HttpGet request = new HttpGet(getUrl());
			setRequest(request);
			adRequest = new AdResponseTask(this, request);
			adRequest.execute();
		}
	}
	
	protected boolean setParent(AdController controller) {
		if (parent != null) {
			return false;
		}
		parent = controller;
		return true;
	}
	
	protected void setRequest(HttpRequestBase request) {
		request.setHeader("User-Agent", getUserAgent());
	}
	
	/**
	 * Stays stopped when the controller status is false, requests are disabled (nextTime -1), or
	 * an id-specific stop holds.
	 */
	protected void start(long pause) {
		if (stopFlg && (nextTime >= 0) && parent.getStatus() && !optionStopFlg) {
			stopFlg = false;
			pauseTime = 0;
			addSchedule(nextTime + pause - System.currentTimeMillis());
		}
	}
	
	protected void stop() {
		stopFlg = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Runs the GET on a background thread with an 8 s socket timeout and a new client each time.
	 * It returns the body string only on HTTP 200; any other status or an IOException yields null.
	 */
	public static class AsyncHttpRequest extends AsyncTask<Void,Void,Object> {
		
		private HttpRequestBase request;
		final AdLocation location;
		
		public AsyncHttpRequest(AdLocation location, HttpRequestBase request) {
			super();
			this.location = location;
			this.request = request;
		}
		
		@Override
		protected Object doInBackground(Void... params) {
			Log.d("HttpRequest" + params, "Url=" + request.getURI().toString());
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT_SOCKET_MS);
			HttpClient httpClient = new DefaultHttpClient(httpParams);

	        try {
	        	HttpResponse response = httpClient.execute(request);
	    		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	    			return EntityUtils.toString(response.getEntity());
	    		} else {
	        		Log.d("HttpRequest" + params, "StatusCode=" + response.getStatusLine().getStatusCode());
	        	}
	        } catch (IOException e) {
	        } finally {
	        	httpClient.getConnectionManager().shutdown();
	        }
			
	        return null;
		}
		
	}
}
