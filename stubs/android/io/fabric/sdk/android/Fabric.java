// Stand-in for Fabric (io.fabric.sdk.android), which is not served.
// A plain stand-in for a crash service: with() logs the kits it is given; nothing is sent.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        Log.d(TAG, "started with " + kits.length + " kit(s)");
        return new Fabric();
    }
}
