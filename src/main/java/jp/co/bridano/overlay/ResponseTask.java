package jp.co.bridano.overlay;

import android.util.Log;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONObject;

class ResponseTask extends HttpTask {
    final AdUnit owner2;

    ResponseTask(AdUnit idle, HttpRequestBase request) {
        super(idle, request);

        this.owner2 = idle;
    }

    @Override
    protected void onPostExecute(Object data) {
        super.onPostExecute(data);

        boolean loaded = true;
        long interval = 60000;

        if(data instanceof String) {
            final String json = (String)data;

            try {
                final JSONObject obj = new JSONObject(json);
                interval = obj.getLong("interval");
                if(obj.has("ad")) {
                    final JSONArray ad = obj.getJSONArray("ad");

                    for(int i = 0 ; i < owner2.list.size() ; i++) {
                        final AdWebView view = (AdWebView)owner2.list.get(i);
                        if(ad.length() > i) {
                            final JSONObject a = ad.getJSONObject(i);
                            if(a.has("data")) {
                                String data2 = a.getString("data");
                                String domain = null;
                                if(obj.has("domain")) {
                                    domain = obj.getString("domain");
                                }
                                view.loadData(data2, domain);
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
                Log.e("HttpRequest" + owner2.tag, "Entity", ex);
            }
        } else {
            loaded = false;
        }

        owner2.requestTask = null;
        if(interval > 0) {
            owner2.interval = interval + System.currentTimeMillis();
            owner2.scheduleRequest(interval);
        } else {
            owner2.interval = -1;
        }

        owner2.parent.handleShown(interval >= 0 ? true : false);

        if(!loaded) {
            // ロードできなかったダイアログを消す
            owner2.parent.dismissDialog();
        }
    }
}
