package jp.co.prilezo.andc;

/**
 * Told when an interstitial is over: closed, failed, or not shown for want of a network.
 */
public interface AndCSdkListener {
	/**
	 * The only callback, so a close, a failed load and an offline skip all end here.
	 */
	void onAdClosed();
}
