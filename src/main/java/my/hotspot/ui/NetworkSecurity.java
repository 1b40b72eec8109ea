/*
 * Treats a network as open when its capabilities string names none of WEP, PSK or EAP, e.g.
 * "[ESS]" passes while "[WPA2-PSK-CCMP][ESS]" fails; null inputs count as not open.
 */
package my.hotspot.ui;

import my.hotspot.logic.NetworkEntry;

public class NetworkSecurity {
    public static boolean isOpenNetwork(NetworkEntry network) {
        if (network == null || network.getCapabilities() == null || network.getCapabilities().contains("WEP") || network.getCapabilities().contains("PSK") || network.getCapabilities().contains("EAP")) {
            return false;
        }
        return true;
    }
}
