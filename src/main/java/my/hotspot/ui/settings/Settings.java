package my.hotspot.ui.settings;

public class Settings {
    /**
     * Probe over the Wi-Fi network itself instead of the default route.
     */
    public static boolean bindWifiNetwork = false;
    /**
     * Shows the demo list in place of the scan.
     */
    public static boolean testMode = false;
}
