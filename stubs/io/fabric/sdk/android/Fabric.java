// Stand-in for the crash-reporting kit loader, which is not served here: it keeps the kits it was started with.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    public final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        // Each call replaces the kits; the real Fabric.with keeps the first call's.
        singleton = new Fabric(kits);
        return singleton;
    }
}
