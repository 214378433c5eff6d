// Stand-in for AdMob's AdSize (com.google.android.gms:play-services-ads), which can't be had here.
// Only the members the app calls.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
