/*
 * List item for one scanned network: scan data comes straight from a wrapped ScanResult, while
 * label, position and five flags are set separately and read back unchanged. WifiNetwork and
 * FakeNetwork override the scan getters to supply their own values.
 */
package my.hotspot.logic;

import android.net.wifi.ScanResult;

public class NetworkEntry {

    private ScanResult scanResult;
    private String label;
    private int position;

    /**
     * Package-private, so classes in this package can set the flags directly as well as through
     * the setters.
     */
    boolean saved;
    boolean hidden;
    boolean favorite;
    boolean autoConnect;
    boolean captive;

    /**
     * Leaves scanResult null, so the scan getters throw unless a subclass overrides them.
     */
    public NetworkEntry() {
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getFrequency() {
      return scanResult.frequency;
    }

    public int getLevel() {
        return this.scanResult.level;
    }


    public String getBssid() {
       return scanResult.BSSID;
    }

    /**
     * All double quotes are removed, e.g. "\"Home\"" becomes Home; null or empty SSIDs are
     * returned unchanged.
     */
    public String getSsid() {
        String ssid = scanResult.SSID;
        if (ssid != null && !ssid.isEmpty() && ssid.contains("\"")) {
            ssid = ssid.replaceAll("\"", "");
        }
        return ssid;
    }

    public int getPosition() {
        return position;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSaved() {
        return saved;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public boolean isCaptive() {
        return captive;
    }

    @Override
    public String toString() {
        return "N{" +
                getBssid() + ":" + getLevel() +
                "}";
    }

    public NetworkEntry(ScanResult scanResult, int position) {
        this.scanResult = scanResult;
        this.position = position;
    }

    public String getCapabilities() {
        return scanResult.capabilities;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setCaptive(boolean captive) {
        this.captive = captive;
    }
}
