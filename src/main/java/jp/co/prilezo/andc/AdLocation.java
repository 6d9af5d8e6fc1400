package jp.co.prilezo.andc;

import jp.co.bridano.overlay.AdUnit;

/**
 * One ad location on the ad server; its query is sent with each request.
 */
public class AdLocation extends AdUnit {

	/**
	 * With no query given, the location asks by id alone; "loc" sends _loc=loc.
	 */
	public AdLocation(String locationId) {
		this(locationId, "_loc=" + locationId);
	}

	public AdLocation(String locationId, String query) {
		super(locationId, query);
	}

	@Override
	protected String getUrl() {
		// The query is set as already encoded and is not escaped again, so "_loc=given&x=1" stays
		// two parameters.
		return AdController.createUri(locationId).buildUpon().encodedQuery(tag)
				.build().toString();
	}

	@Override
	protected String getUserAgent() {
		return AdController.userAgent;
	}
}
