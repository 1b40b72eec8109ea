/*
 * NetworkEntry that needs no ScanResult: every scan getter it overrides reads its own fields,
 * filled either randomly or from a given name, capabilities and level. Equality and hashing use
 * the SSID alone, so two instances with the same name collapse into one in sets.
 */
package my.hotspot.logic;

import java.util.Random;

public class FakeNetwork  extends NetworkEntry {

    private int level;
    private String capabilities;
    private String bssid;
    private String ssid;
    private Random r = new Random();


    public FakeNetwork() {
        // Signal level between -100 and -51 inclusive.
        this.level = r.nextInt(50) - 100;
        this.bssid = "00:03:AF:BO:D1";
        this.ssid = "network name " + r.nextInt(12);
        // One chance in ten of empty capabilities.
        this.capabilities = (r.nextInt(10) == 9?"":"[WAP][WEP][ESS]");
    }

    @Override
    public String getCapabilities() {
        return capabilities;
    }


    public FakeNetwork(String name, String capabilities, int level) {
        this.ssid = name;

        // Each of the first four characters of name becomes two hex digits, so "Cafe" gives
        // 43:61:66:65:AF; names shorter than four characters throw.
        this.bssid = String.format("%02X",name.charAt(0)& 0xFFFFF) +":"
                + String.format("%02X",name.charAt(1)& 0xFFFFF) +":"
                + String.format("%02X",name.charAt(2)& 0xFFFFF) +":"
                + String.format("%02X",name.charAt(3)& 0xFFFFF) +":AF";
        this.capabilities = capabilities;
        // The given level is lowered by 0 to 4.
        this.level = level - r.nextInt(5);

        // Position may be any int, negative included.
        this.setPosition(r.nextInt());
    }


    @Override
    public int getFrequency() {
        return 240;
    }

    @Override
    public int getLevel() {
        return level;
    }


    @Override
    public String getBssid() {
        return bssid;
    }

    @Override
    public String getSsid() {
        return ssid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || FakeNetwork.class != o.getClass()) return false;

        FakeNetwork wifiEntry = (FakeNetwork) o;

        if (!ssid.equals(wifiEntry.ssid)) return false;

        return true;
    }

    @Override
    public int hashCode() {

        return ssid.hashCode();
    }
}
