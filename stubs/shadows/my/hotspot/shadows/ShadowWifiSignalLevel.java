// Stand-in fix for the device's Wi-Fi signal scale (WifiManager.calculateSignalLevel), because
// Robolectric's Wi-Fi shadow answers one fixed level whatever the RSSI. This Robolectric shadow
// runs the platform's own calculation instead; Robolectric's Wi-Fi shadow answers everything else.
package my.hotspot.shadows;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(WifiManager.class)
public class ShadowWifiSignalLevel extends ShadowWifiManager {

    @Implementation
    protected static int calculateSignalLevel(int rssi, int numLevels) {
        return Shadow.directlyOn(WifiManager.class, "calculateSignalLevel",
                ClassParameter.from(int.class, rssi), ClassParameter.from(int.class, numLevels));
    }
}
