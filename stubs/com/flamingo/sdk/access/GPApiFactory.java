package com.flamingo.sdk.access;

/**
 * Stand-in for the Guopan SDK's factory: it gives the one stand-in API.
 */
public class GPApiFactory {
	private static final GPApiStandIn sApi = new GPApiStandIn();

	public static IGPApi getGPApi() {
		return sApi;
	}
}
