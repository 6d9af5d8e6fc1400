package com.amoad;

/**
 * Stand-in for the com.amoad native-ad SDK, an ad service that is not rebuilt here: an app's listener, handed on unused.
 */
public interface AMoAdNativeListener {
}
