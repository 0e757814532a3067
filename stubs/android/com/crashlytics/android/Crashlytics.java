// Stand-in for Crashlytics (com.crashlytics.android), which is not served.
// A plain stand-in for a crash service: a Kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
