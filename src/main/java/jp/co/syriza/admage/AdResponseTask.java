/*
 * Handles a response on the UI thread. It parses JSON with a required "interval" and an optional
 * "ad" array. Entry i goes to view i, either as inline "data" (with "domain" as the base URL) or
 * as a "url". It then schedules the next request and reports the status to the controller.
 */
package jp.co.syriza.admage;

import android.util.Log;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONObject;

class AdResponseTask extends AdLocation.AsyncHttpRequest {
	AdResponseTask(AdLocation location, HttpRequestBase request) {
		super(location, request);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		boolean loaded = true;
		long sleepTime = AdLocation.DEFAULT_INTERVAL;
		if (result instanceof String) {
			try {
				JSONObject jsonObject = new JSONObject((String)result);
				// A missing or bad interval throws; the catch falls back to the default minute.
				sleepTime = jsonObject.getLong("interval");
				if (jsonObject.has("ad")) {
					JSONArray adArray = jsonObject.getJSONArray("ad");
					for (int i = 0; i < location.list.size(); i++) {
						AdView adview = location.list.get(i);
						if (adArray.length() > i) {
							JSONObject adObject = adArray.getJSONObject(i);
							if (adObject.has("data")) {
								String data = adObject.getString("data");
								String baseUrl = null;
								if (jsonObject.has("domain")) {
									baseUrl = jsonObject.getString("domain");
								}
								adview.loadData(data, baseUrl);
							} else {
								adview.loadUrl(adObject.getString("url"));
							}
						} else {
							loaded = false;
							break;
						}
					}
				}
			} catch (Exception e) {
				Log.e("HttpRequest" + location.params, "Entity", e);
				loaded = false;
				sleepTime = AdLocation.DEFAULT_INTERVAL;
			}
		} else {
			loaded = false;
		}
		location.adRequest = null;
		// A positive interval schedules the next request. Zero or less sets nextTime to -1 and
		// stops requests. Only a negative value also sets the status to false.
		if (sleepTime > 0) {
			location.nextTime = System.currentTimeMillis() + sleepTime;
			location.addSchedule(sleepTime);
		} else {
			location.nextTime = -1;
		}
		location.parent.setStatus(sleepTime >= 0);
		if (!loaded) {
			// Any failed load closes the dialog, if one is showing.
			location.parent.dismissDialog();
		}
	}
}
