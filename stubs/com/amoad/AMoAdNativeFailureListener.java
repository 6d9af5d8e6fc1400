package com.amoad;

import android.view.View;

/**
 * Stand-in for the com.amoad native-ad SDK, an ad service that is not rebuilt here: told when an ad can't be shown in its view.
 */
public interface AMoAdNativeFailureListener {
    void onFailure(String sid, String tag, View templateView);
}
