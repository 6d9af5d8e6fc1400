package com.amoad;

/**
 * Stand-in for the com.amoad native-ad SDK, an ad service that is not rebuilt here: the default view coder, handed on unused.
 */
public class AMoAdNativeViewCoder {
}
