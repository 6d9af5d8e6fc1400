package com.amoad;

/**
 * Stand-in for the com.amoad native-ad SDK, an ad service that is not rebuilt here: handed on unused.
 */
class Analytics {
}
