/*
 * NetworkEntry for the currently connected network, copying a WifiInfo snapshot at construction,
 * so later changes to the connection are not reflected. The scan getters return the copied fields,
 * and getCapabilities returns the formatted IP address instead of security flags.
 */
package my.hotspot.logic;

import android.net.wifi.WifiInfo;
import android.os.Build;

import my.hotspot.util.IpAddressFormatter;

public class WifiNetwork extends NetworkEntry {

    private String ssid;
    private String bssid;
    private int rssi;
    private int linkSpeed;
    private String unit;
    private String ipAddress;
    private int frequency;
    private String address;


    public WifiNetwork(WifiInfo wi) {
        this.ssid = wi.getSSID();
        // Quotes around the SSID are stripped, matching NetworkEntry.getSsid.
        if (ssid!= null  && !ssid.isEmpty() && ssid.contains("\""))
        this.ssid = ssid.replaceAll("\"", "");
        this.bssid = wi.getBSSID();
        this.rssi = wi.getRssi();
        this.linkSpeed = wi.getLinkSpeed();
        // WifiInfo reports link speed in Mbps, hence the fixed unit.
        this.unit = "Mbps" ;
        this.ipAddress = IpAddressFormatter.format(wi.getIpAddress());
        this.address = ipAddress;


        // Before API 21 the frequency stays 0.
        if (Build.VERSION.SDK_INT >= 21) {
            this.frequency = wi.getFrequency();
        }
    }

    @Override
    public String getCapabilities() {
        return address;
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public int getLevel() {
        return rssi;
    }


    @Override
    public String getBssid() {
        return bssid;
    }

    @Override
    public String getSsid() {
        return ssid;
    }

    /**
     * This class never sets the position, so it is 0 unless setPosition is called.
     */
    @Override
    public int getPosition() {
        return super.getPosition();
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    /**
     * Link speed, no unit assumption.
     */
    public int getLinkSpeed() {
        return this.linkSpeed;
    }

    /**
     * Unit of link speed of the connection.
     */
    public String getUnit() {
        return this.unit;
    }

}
