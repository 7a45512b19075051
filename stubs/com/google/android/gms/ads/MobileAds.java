// Stand-in for the ads SDK (not the real one): it holds no account and reaches no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** The stand-in has nothing to set up. */
    public static void initialize(Context context, String applicationId) {
    }
}
