// Stand-in for the Fabric SDK (not served by any registry): with() only keeps the kits so they can
// be looked up; the crash reporting service itself is absent.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {

    private static final List<Kit> sKits = new ArrayList<>();

    public static synchronized void with(Context context, Kit... kits) {
        sKits.clear();
        for (Kit kit : kits) {
            sKits.add(kit);
        }
    }

    /**
     * @return the kit of that type given to with(), or null before with() ran
     */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        for (Kit kit : sKits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }
}
