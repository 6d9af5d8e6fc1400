package com.amoad;

/**
 * Stand-in for the com.amoad native-ad SDK, an ad service that is not rebuilt here: while enabled, hands the SDK's log lines to its listener.
 */
public class AMoAdLogger {
    private static final AMoAdLogger sInstance = new AMoAdLogger();
    boolean mEnabled;
    AMoAdLoggerListener mListener;

    public static AMoAdLogger getInstance() {
        return sInstance;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setAMoAdLoggerListener(AMoAdLoggerListener listener) {
        mListener = listener;
    }
}
