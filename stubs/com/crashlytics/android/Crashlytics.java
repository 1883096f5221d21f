// Stand-in for the crash-reporting kit, which is not served here: a kit with nothing to report to.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
