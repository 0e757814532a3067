// Stand-in for Fabric's Kit (io.fabric.sdk.android), which is not served.
// A plain stand-in: the base type of what Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
