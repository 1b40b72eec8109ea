/*
 * Sends debug messages to the platform log under the HotSpot tag.
 */
package my.hotspot.logic;

import android.util.Log;

public class DebugLog {
    public static void log(String message) {
        Log.d("HotSpot", message);
    }
}
