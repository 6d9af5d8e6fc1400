package com.amoad;

import android.util.Log;

/**
 * Stand-in for the com.amoad native-ad SDK, an ad service that is not rebuilt here: the SDK's debug log, sent to AMoAdLogger's listener.
 */
class Logger {
    static void d(String tag, String msg) {
        AMoAdLogger logger = AMoAdLogger.getInstance();
        if (logger.mEnabled && logger.mListener != null) {
            logger.mListener.onLog(Log.DEBUG, tag, msg, null);
        }
    }
}
