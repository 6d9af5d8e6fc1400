/*
 * Runs one HTTP request for an AdUnit on a background thread and returns the response body as a
 * String, or null on a non-200 status or an IOException. Subclasses take the result in
 * onPostExecute.
 */
package jp.co.bridano.overlay;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpTask extends AsyncTask {
    final AdUnit owner;

    private HttpRequestBase request;

    public HttpTask(AdUnit owner, HttpRequestBase request) {
        super();

        this.owner = owner;
        this.request = request;
    }

    protected Object fetch(Void... data) {
        Log.d("HttpRequest" + data, "Url=" + request.getURI().toString());
        final HttpParams params = new BasicHttpParams();
        // Only an 8,000 ms socket read timeout is set here; the connection timeout stays at the
        // client default.
        HttpConnectionParams.setSoTimeout(params, 8000);
        final HttpClient client = new DefaultHttpClient(params);

        HttpResponse response;
        try {
            response = client.execute(request);

            if(response.getStatusLine().getStatusCode() != 200) {
                Log.d("HttpRequest" + data, "StatusCode=" + response.getStatusLine().getStatusCode());
                return null;
            }

            return EntityUtils.toString(response.getEntity());
        } catch(IOException ex) {
            return null;
        } finally {
            // Runs on every path, including the early returns, so each fetch builds and releases
            // its own client.
            client.getConnectionManager().shutdown();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // AdUnit.request passes a Void array to execute, so this cast holds; an array of another
        // type would throw ClassCastException.
        return fetch((Void[])params);
    }
}
