/*
 * Holds one ad slot's context, sid and tag, plus weak references to the latest list adapter and
 * template view, so later refresh and clear calls can reach them without keeping them alive.
 * createAdapter switches off any earlier adapter before wrapping a new one. createView inflates a
 * template and passes it to renderAd, which stores the listeners, coder and analytics and starts
 * an asynchronous load. updateAd reuses those stored values, so it reloads the view only after
 * renderAd has run at least once.
 */
package com.amoad;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;

class NativeViewSite {
    private static final String TAG = NativeViewSite.class.getSimpleName();
    private final String mTag;
    private final Context mContext;
    private final String mSid;

    private WeakReference<NativeViewAdapter> mNativeViewAdapterRef;
    private WeakReference<View> mTemplateViewRef;
    private Analytics mAnalytics;
    private AMoAdNativeViewCoder mCoder;
    private AMoAdNativeFailureListener mFailureListener;
    private AMoAdNativeListener mNativeListener;

    NativeViewSite(Context context, String sid, String tag) {
        mContext = context;
        mSid = sid;
        mTag = tag;
        Logger.d(TAG, "NativeViewAdapter was created successfully"
                + " sid=" + mSid
                + " tag=" + mTag);
    }

    BaseAdapter createAdapter(Adapter originalAdapter,
                              int templateViewResId,
                              AMoAdNativeListener listener,
                              AMoAdNativeViewCoder coder) {

        // Only the newest adapter from this site stays enabled; an older one that has not been
        // collected is disabled before its reference is replaced.
        if (mNativeViewAdapterRef != null) {
            NativeViewAdapter adapter = mNativeViewAdapterRef.get();
            if (adapter != null) {
                adapter.setEnable(false);
            }
        }

        setViewCoder(coder);

        final NativeViewAdapter adapter = new NativeViewAdapter(mContext,
                mSid, mTag, originalAdapter, templateViewResId, listener, mCoder);
        mNativeViewAdapterRef = new WeakReference<>(adapter);
        return adapter;
    }

    void setViewCoder(final AMoAdNativeViewCoder coder) {
        // A null coder falls back to a default instance, so mCoder is never null after this call
        // and can be passed on directly.
        mCoder = (coder == null) ? new AMoAdNativeViewCoder() : coder;
    }

    View createView(int templateViewResId,
                    AMoAdNativeFailureListener failureListener,
                    AMoAdNativeListener listener,
                    AMoAdNativeViewCoder coder) {

        final View adView = NativeViewUtil.inflate(mContext, templateViewResId);
        // A view made here has no analytics, so a later updateAd also loads it without analytics.
        renderAd(adView, failureListener, listener, coder, null);
        return adView;
    }

    void renderAd(View adView,
                  AMoAdNativeFailureListener failureListener,
                  AMoAdNativeListener listener,
                  AMoAdNativeViewCoder coder,
                  Analytics analytics) {
        mFailureListener = failureListener;
        mNativeListener = listener;
        mAnalytics = analytics;
        mTemplateViewRef = new WeakReference<>(adView);
        setViewCoder(coder);
        NativeViewUtil.asyncLoadInfo(mContext, mSid, mTag, mTemplateViewRef,
                failureListener, listener, mCoder, analytics);
    }

    void updateAd() {
        // Clears items from the adapter if it is still alive, then reloads the template view with
        // the listeners, coder and analytics saved by the last renderAd.
        if (mNativeViewAdapterRef != null) {
            NativeViewAdapter adapter = mNativeViewAdapterRef.get();
            if (adapter != null) {
                adapter.removeItems();
            }
        }

        if (mTemplateViewRef != null) {
            NativeViewUtil.asyncLoadInfo(mContext, mSid, mTag, mTemplateViewRef,
                    mFailureListener, mNativeListener, mCoder, mAnalytics);
        }
    }

    void clearAd() {
        View view;
        // If the view has been collected, nothing is cleared; otherwise it is captured in a final
        // local so the posted Runnable can use it.
        if (mTemplateViewRef != null && (view = mTemplateViewRef.get()) != null) {
            final View compView = view;
            AMoAdUtils.executeOnUiThread(mContext, new Runnable() {
                @Override
                public void run() {
                    NativeViewUtil.clearView(mContext, compView);
                }
            });
        }
    }
}
