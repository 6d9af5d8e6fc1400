package jp.co.prilezo.andc.inter;

import android.content.Context;

import jp.co.prilezo.andc.AdController;

/**
 * An interstitial for appId, to be loaded in the background through its controller.
 */
public class AsyncInterstitial implements Interstitial {
	public final Context context;
	public final String appId;
	public final AdController controller;

	/**
	 * Only keeps the three references; constructing it starts no load.
	 */
	public AsyncInterstitial(Context context, String appId, AdController controller) {
		this.context = context;
		this.appId = appId;
		this.controller = controller;
	}
}
