package com.amoad;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the com.amoad native-ad SDK, an ad service that is not rebuilt here: one per process; keeps the prepared sids and one NativeViewSite for each sid and tag.
 */
public class AMoAdNativeViewManager {
    private static AMoAdNativeViewManager sInstance;
    private final Context mContext;
    private final Set<String> mSids = new HashSet<>();
    private final Map<String, NativeViewSite> mSites = new HashMap<>();

    private AMoAdNativeViewManager(Context context) {
        mContext = context;
    }

    public static synchronized AMoAdNativeViewManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AMoAdNativeViewManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /** An empty sid names no ad space and is not kept. */
    public synchronized void prepareAd(String sid, boolean loggingOptIn, boolean optIn) {
        if (sid != null && sid.length() > 0) {
            mSids.add(sid);
        }
    }

    synchronized boolean isPrepared(String sid) {
        return mSids.contains(sid);
    }

    public synchronized void renderAd(String sid, String tag, View templateView,
                                      AMoAdNativeFailureListener failureListener) {
        mSites.computeIfAbsent(sid + "/" + tag, key -> new NativeViewSite(mContext, sid, tag))
                .renderAd(templateView, failureListener, null, null, null);
    }

    public synchronized void updateAd(String sid, String tag) {
        NativeViewSite site = mSites.get(sid + "/" + tag);
        if (site != null) {
            site.updateAd();
        }
    }
}
