package com.amoad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the com.amoad native-ad SDK, an ad service that is not rebuilt here: fills a template view with a placeholder ad that names its sid and tag, or reports a
 * failure when the view is gone or the sid was never prepared.
 */
class NativeViewUtil {
    private static final String TAG = NativeViewUtil.class.getSimpleName();

    static View inflate(Context context, int templateViewResId) {
        return LayoutInflater.from(context).inflate(templateViewResId, null);
    }

    static void asyncLoadInfo(final Context context, final String sid, final String tag,
                              final WeakReference<View> templateViewRef,
                              final AMoAdNativeFailureListener failureListener,
                              AMoAdNativeListener listener, AMoAdNativeViewCoder coder,
                              Analytics analytics) {
        AMoAdUtils.executeOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                final View view = templateViewRef.get();
                if (view == null || !AMoAdNativeViewManager.getInstance(context).isPrepared(sid)) {
                    Logger.d(TAG, "ad failed sid=" + sid + " tag=" + tag);
                    if (failureListener != null) {
                        failureListener.onFailure(sid, tag, view);
                    }
                    return;
                }
                if (view instanceof TextView) {
                    ((TextView) view).setText("AMoAd ad sid=" + sid + " tag=" + tag);
                }
                Logger.d(TAG, "ad loaded sid=" + sid + " tag=" + tag);
            }
        });
    }

    static void clearView(Context context, View view) {
        if (view instanceof TextView) {
            ((TextView) view).setText("");
        }
    }
}
