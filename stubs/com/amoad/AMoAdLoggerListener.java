package com.amoad;

/**
 * Stand-in for the com.amoad native-ad SDK, an ad service that is not rebuilt here: receives the SDK's log lines.
 */
public interface AMoAdLoggerListener {
    void onLog(int level, String tag, String msg, Throwable tr);
}
