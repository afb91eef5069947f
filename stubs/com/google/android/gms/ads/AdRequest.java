package com.google.android.gms.ads;

/**
 * Stand-in for AdMob (an ad service): an ad request that carries nothing.
 */
public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
