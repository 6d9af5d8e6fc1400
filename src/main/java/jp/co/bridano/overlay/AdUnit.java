/*
 * An ad location that keeps its AdWebViews supplied with content, refreshing on a timer. The loop
 * runs request, then ResponseTask, then scheduleRequest, then a daemon Timer firing RefreshTask,
 * which posts back to a Handler that calls request again. idle means no refresh should fire, and
 * paused marks a per-location stop from the controller. Subclasses supply the URL and user agent.
 */
package jp.co.bridano.overlay;

import android.os.Handler;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public abstract class AdUnit {
    protected AdController2 parent = null;
    public ArrayList<AdWebView> list = new ArrayList<>();
    /**
     * Absolute time in milliseconds of the next refresh, set by ResponseTask, or -1 to stop
     * refreshing; the initial 0 yields a large negative delay that is clamped to an immediate
     * request.
     */
    protected long interval = 0;
    protected boolean idle = true;
    protected ResponseTask requestTask = null;
    protected Timer timer = null;
    protected String locationId = null;
    protected boolean paused = false;
    private long pauseStart = 0;
    protected String tag;

    protected AdUnit(String locationId, String tag) {

        this.locationId = locationId;
        this.tag = tag;
    }

    protected abstract String getUrl();

    protected void onElapsed(long interval) {

        // Ignored while a refresh is pending, after refreshing stopped, when the controller may
        // not show, or while this location is paused.
        if(!idle || this.interval < 0 || !parent.canShow() || paused) {
            return;
        }

        // idle must be cleared first, since scheduleRequest returns at once while idle.
        idle = false;
        pauseStart = 0;

        // The delay is the remaining time plus the pause; for example, due at 100,000 ms, paused
        // 3,000 ms, now 98,000 ms gives 5,000 ms.
        scheduleRequest(this.interval + interval - System.currentTimeMillis());
    }

    protected void setUserAgent(HttpRequestBase request) {
        request.setHeader("User-Agent", getUserAgent());
    }

    protected boolean attachParent(AdController2 controller) {

        if(parent != null) {
            return false;
        }

        parent = controller;

        return true;
    }

    protected boolean addView(AdWebView item, WebViewClient client) {
        if(item.isInEditMode()) {
            return false;
        }

        if(!item.bindLocation(this)) {
            return false;
        }

        if(client != null) {
            item.setWebViewClient(client);
        }

        list.add(item);

        return true;
    }

    public boolean add(AdWebView item) {
        return addView(item, null);
    }

    protected abstract String getUserAgent();

    protected void scheduleRequest(long interval) {
        if(idle || paused) {
            return;
        }

        // An overdue refresh is clamped to fire immediately rather than passing a negative delay
        // to Timer.
        if(interval < 0) {
            interval = 0;
        }

        // 更新時刻になったら要求を送信
        final Handler h = new Handler();
        // The old timer is cancelled so each unit has at most one pending refresh; the Handler is
        // bound to the calling thread's Looper, so the refresh runs back on this thread.
        if(timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        timer.schedule(new RefreshTask(this, h), interval);
    }

    protected void cancelTimer() {
        idle = true;
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected void resume() {

        if(!idle || interval < 0 || !parent.canShow()) {
            return;
        }

        long lap = pauseStart != 0 ? System.currentTimeMillis() - pauseStart : 0;
        pauseStart = 0;

        // Both flags are cleared before scheduling so scheduleRequest does not bail out.
        idle = false;
        paused = false;
        scheduleRequest(lap + interval - System.currentTimeMillis());
    }

    protected void pause() {
        // A second pause keeps the first start time.
        if(pauseStart != 0) {
            return;
        }
        pauseStart = System.currentTimeMillis();

        idle = true;
        paused = true;
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public String getLocationId() {
        return locationId;
    }

    public AdController2 getParent() {
        return parent;
    }

    public void request() {
        // At most one request is in flight; ResponseTask clears requestTask when it finishes.
        if(requestTask != null) {
            return;
        }

        final HttpGet get = new HttpGet(getUrl());
        setUserAgent(get);
        requestTask = new ResponseTask(this, get);
        requestTask.execute(new Void[0]);
    }
}
