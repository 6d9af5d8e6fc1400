package jp.co.bridano.overlay;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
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

    public HttpTask(AdUnit owner, HttpRequestBase get) {
        super();

        this.owner = owner;
        this.request = get;
    }

    protected Object fetch(Void... data) {
        Log.d("HttpRequest" + data, "Url=" + request.getURI().toString());
        final HttpParams parm = new BasicHttpParams();
        HttpConnectionParams.setSoTimeout(parm, 8000);
        final HttpClient client = new DefaultHttpClient(parm);

        HttpResponse responce;
        try {
            responce = client.execute(request);

            if(responce.getStatusLine().getStatusCode() != 200) {
                Log.d("HttpRequest" + data, "StatusCode=" + responce.getStatusLine().getStatusCode());
                return null;
            }

            final HttpEntity entity = responce.getEntity();
            return EntityUtils.toString(entity);
        } catch(IOException ex) {
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetch((Void[])params);
    }
}
