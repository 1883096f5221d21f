// Stand-in for a kit that the crash-reporting loader starts (Fabric.with takes these).
package io.fabric.sdk.android;

public abstract class Kit {
}
