// Stand-in for the Google Mobile Ads SDK's AdRequest: carries the keywords and network extras of one
// request.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {

    public final List<String> keywords;
    /** The network extras by adapter class. */
    public final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

    AdRequest(List<String> keywords) {
        this.keywords = keywords;
    }

    public static class Builder {
        final List<String> keywords = new ArrayList<>();
        final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            AdRequest request = new AdRequest(new ArrayList<>(keywords));
            request.networkExtras.putAll(networkExtras);
            return request;
        }
    }
}
