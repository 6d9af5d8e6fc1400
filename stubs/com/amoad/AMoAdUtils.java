package com.amoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the com.amoad native-ad SDK, an ad service that is not rebuilt here: runs work on the UI thread.
 */
class AMoAdUtils {
    static void executeOnUiThread(Context context, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
