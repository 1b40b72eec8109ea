package my.hotspot.logic;

import android.content.Context;
import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The networks of one scan, in scan order, without print networks and nameless ones.
 */
public class ScanResultList {

    private final List<NetworkEntry> networks;

    private ScanResultList(List<NetworkEntry> networks) {
        this.networks = networks;
    }

    public static ScanResultList empty() {
        return new ScanResultList(Collections.<NetworkEntry>emptyList());
    }

    /**
     * The previous list is not needed to build this one; each entry is marked captive from the
     * test history.
     */
    public static ScanResultList fromScanResults(List<ScanResult> results, ScanResultList previous,
                                                 TestHistory history) {
        NetworkNameFilter filter = new NetworkNameFilter();
        List<NetworkEntry> networks = new ArrayList<>();
        for (ScanResult result : results) {
            NetworkEntry entry = new NetworkEntry(result, networks.size());
            String ssid = entry.getSsid();
            if (ssid == null || ssid.isEmpty() || filter.isPrintNetwork(ssid)) {
                continue;
            }
            entry.setCaptive(history.isCaptive(ssid));
            networks.add(entry);
        }
        return new ScanResultList(networks);
    }

    /**
     * Demo rows for test mode, in place of a scan.
     */
    public static ScanResultList createDemoList(Context context, TestHistory history) {
        List<NetworkEntry> networks = new ArrayList<>();
        networks.add(new FakeNetwork("Free Airport WiFi", "[ESS]", -45));
        networks.add(new FakeNetwork("Cafe Guest", "[ESS]", -60));
        networks.add(new FakeNetwork("Home Office", "[WPA2-PSK-CCMP][ESS]", -70));
        networks.add(new FakeNetwork("Library Public", "[ESS]", -80));
        for (NetworkEntry entry : networks) {
            entry.setCaptive(history.isCaptive(entry.getSsid()));
        }
        return new ScanResultList(networks);
    }

    /**
     * Same networks (BSSID, SSID and level) in the same order.
     */
    public boolean isSameAs(ScanResultList other) {
        if (other == null || other.networks.size() != networks.size()) {
            return false;
        }
        for (int i = 0; i < networks.size(); i++) {
            NetworkEntry a = networks.get(i);
            NetworkEntry b = other.networks.get(i);
            if (a.getLevel() != b.getLevel() || !a.getSsid().equals(b.getSsid())
                    || !String.valueOf(a.getBssid()).equals(String.valueOf(b.getBssid()))) {
                return false;
            }
        }
        return true;
    }

    public List<NetworkEntry> getNetworks() {
        return networks;
    }
}
