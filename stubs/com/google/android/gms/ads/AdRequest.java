/* Stand-in for the Google Mobile Ads request; the AdView stand-in fetches nothing with it. */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
