// Stand-in for the Fabric SDK (not served by any registry): the base type of the kits handed to
// Fabric.with. Nothing is sent anywhere.
package io.fabric.sdk.android;

public abstract class Kit {
}
