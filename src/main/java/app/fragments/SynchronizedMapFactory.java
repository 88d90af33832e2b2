/*
 * Returns a new empty HashMap behind Collections.synchronizedMap; iteration still needs a manual
 * synchronized block on the map.
 */
package app.fragments;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class SynchronizedMapFactory {
    public static Map newSynchronizedMap() {
        return Collections.synchronizedMap(new HashMap<>());
    }
}
