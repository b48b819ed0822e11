// Stand-in for the ad service's listener: it is never called, as no ad ever loads.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
