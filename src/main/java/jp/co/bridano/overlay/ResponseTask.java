/*
 * Handles an AdUnit's finished request: it loads each ad entry into the view at the same index,
 * schedules the next refresh from the response's interval, tells the controller whether refreshing
 * continues, and dismisses the dialog when content could not be loaded into every view.
 */
package jp.co.bridano.overlay;

import android.util.Log;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONObject;

class ResponseTask extends HttpTask {
    ResponseTask(AdUnit owner, HttpRequestBase request) {
        super(owner, request);
    }

    @Override
    protected void onPostExecute(Object data) {
        super.onPostExecute(data);

        boolean loaded = true;
        // The 60,000 ms default applies when the result is not a String or parsing fails,
        // including a String with no interval key.
        long interval = 60000;

        if(data instanceof String) {
            try {
                final JSONObject obj = new JSONObject((String)data);
                interval = obj.getLong("interval");
                if(obj.has("ad")) {
                    final JSONArray ad = obj.getJSONArray("ad");

                    for(int i = 0 ; i < owner.list.size() ; i++) {
                        final AdWebView view = owner.list.get(i);
                        // A view with no matching entry is left as it is and marks the load as
                        // failed; for example, three views and two entries dismiss the dialog.
                        if(ad.length() > i) {
                            final JSONObject a = ad.getJSONObject(i);
                            if(a.has("data")) {
                                String domain = null;
                                if(obj.has("domain")) {
                                    domain = obj.getString("domain");
                                }
                                // Inline HTML uses the response's optional domain as base URL; an
                                // entry without data loads its url instead.
                                view.loadData(a.getString("data"), domain);
                            } else {
                                view.loadUrl(a.getString("url"));
                            }
                        } else {
                            loaded = false;
                        }
                    }
                }
            } catch(Exception ex) {
                loaded = false;
                interval = 60000;
                Log.e("HttpRequest" + owner.tag, "Entity", ex);
            }
        } else {
            loaded = false;
        }

        // Cleared before scheduling so the next timer-driven request can start.
        owner.requestTask = null;
        // A positive interval becomes an absolute due time plus a relative timer delay; zero or
        // less sets -1, which stops further scheduling.
        if(interval > 0) {
            owner.interval = interval + System.currentTimeMillis();
            owner.scheduleRequest(interval);
        } else {
            owner.interval = -1;
        }

        // An interval of 0 still counts as shown, but a negative one stops the controller.
        owner.parent.handleShown(interval >= 0);

        if(!loaded) {
            // ロードできなかったダイアログを消す
            owner.parent.dismissDialog();
        }
    }
}
