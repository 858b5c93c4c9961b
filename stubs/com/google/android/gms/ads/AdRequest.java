// Stand-in for the Google Mobile Ads SDK's AdRequest: one request; its keywords and network extras
// go nowhere, as there is no ad network.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public Builder addKeyword(String keyword) {
            return this;
        }

        /**
         * Keywords and extras are ignored here, unlike the SDK's builder, which carries them in
         * the built request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
