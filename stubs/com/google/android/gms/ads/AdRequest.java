// Stand-in for the ads SDK (not the real one): a request that asks for nothing in particular.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /** The stand-in serves no ads, so test devices change nothing. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
