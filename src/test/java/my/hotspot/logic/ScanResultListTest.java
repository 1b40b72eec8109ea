/*
 * Robolectric tests of building a ScanResultList from raw scan results: which networks are
 * dropped, how positions and captive marks are set, and when two lists count as the same. Each
 * scan result comes from AppHost as an open network on a fixed frequency.
 */
package my.hotspot.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import my.hotspot.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanResultListTest {

    private static ScanResult open(String ssid, int level) {
        return AppHost.scanResult(ssid, "[ESS]", level, 2437);
    }

    /**
     * Builds with no previous list and an empty history, so no entry starts out marked captive.
     */
    private static ScanResultList build(ScanResult... scan) {
        return ScanResultList.fromScanResults(Arrays.asList(scan), null, new TestHistory());
    }

    @Test
    public void buildingLeavesOutPrintAndNamelessNetworksAndMarksPortalsFromTheSavedHistory() {
        // The history is written through two separate instances and then loaded into a third, so
        // the marks come from stored data. Hotel's redirect makes it captive, while Cafe's
        // LoginResult(true) does not.
        Context context = RuntimeEnvironment.getApplication();
        LoginResult portal = new LoginResult(false);
        portal.setRedirectUrl("http://login.example/");
        new TestHistory().save(context, "Hotel", portal);
        new TestHistory().save(context, "Cafe", new LoginResult(true));
        TestHistory history = new TestHistory();
        history.load(context);

        // The nameless network and the printer are dropped. The two kept networks are numbered 0
        // and 1, with no gap where the dropped entries stood.
        List<NetworkEntry> networks = ScanResultList.fromScanResults(Arrays.asList(
                open("Cafe", -50), open("", -40), open("HP-PRINT-5A", -45), open("Hotel", -70)),
                ScanResultList.empty(), history).getNetworks();

        List<String> rows = new ArrayList<>();
        for (NetworkEntry entry : networks) {
            rows.add(entry.getSsid() + " " + entry.getPosition() + " " + entry.isCaptive());
        }
        assertEquals(Arrays.asList("Cafe 0 false", "Hotel 1 true"), rows);
    }

    @Test
    public void sameOnlyWithTheSameNetworksLevelsAndOrder() {
        ScanResultList scan = build(open("Cafe", -50), open("Home", -60));
        // Same name and level as Home, but a different access point.
        ScanResult otherAccessPoint = open("Home", -60);
        otherAccessPoint.BSSID = "02:00:00:00:00:99";

        // Lists count as the same only with equal entries in equal order. A changed level, a
        // swapped order, another BSSID, a missing entry or null all make isSameAs false.
        assertTrue(scan.isSameAs(build(open("Cafe", -50), open("Home", -60))));
        assertFalse(scan.isSameAs(build(open("Cafe", -50), open("Home", -61))));
        assertFalse(scan.isSameAs(build(open("Home", -60), open("Cafe", -50))));
        assertFalse(scan.isSameAs(build(open("Cafe", -50), otherAccessPoint)));
        assertFalse(scan.isSameAs(build(open("Cafe", -50))));
        assertFalse(scan.isSameAs(null));
    }
}
