// Stand-in for AdMob's AdRequest (com.google.android.gms:play-services-ads), which can't be had
// here. Only the members the app calls.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
