/*
 * Robolectric tests of the status line built for a network row. Each case sets the selected SSID
 * on a NetListManager and the current connection through a shadowed WifiInfo, then checks
 * describe's text. The checks cover the precedence connected, then testing, then login needed,
 * then open or secured, and they show that the address appears only on the detailed line.
 */
package my.hotspot.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;

import java.net.InetAddress;

import my.hotspot.host.AppHost;
import my.hotspot.ui.NetListManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class NetStatusFormatterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void connectedLineNamesTheAddressOnlyWhenDetailedAndKnown() throws Exception {
        NetListManager manager = new NetListManager(false);
        // Connected comes before testing, even for the network under test.
        manager.setSelectedSsid("Home");
        // The same name as the connection and also the selected one, so it shows which of those
        // two states wins.
        NetworkEntry home = entry("Home", "[WPA2-PSK-CCMP][ESS]");

        // describe with true is the detailed line, which adds the address in parentheses; false
        // drops it.
        NetStatusFormatter withAddress = new NetStatusFormatter(context, connectedTo("Home", "192.168.1.20"), manager);
        assertEquals("connected (192.168.1.20)", withAddress.describe(home, true));
        assertEquals("connected", withAddress.describe(home, false));
        // No address yet: WifiInfo reports 0, formatted "0.0.0.0".
        NetStatusFormatter noAddress = new NetStatusFormatter(context, connectedTo("Home", null), manager);
        assertEquals("connected", noAddress.describe(home, true));
    }

    @Test
    public void otherNetworksAreTestingThenLoginThenOpenOrSecured() throws Exception {
        NetListManager manager = new NetListManager(false);
        // Cafe is under test while the device stays connected to Home.
        manager.setSelectedSsid("Cafe");
        NetStatusFormatter formatter = new NetStatusFormatter(context, connectedTo("Home", "192.168.1.20"), manager);

        NetworkEntry cafe = entry("Cafe", "[ESS]");
        cafe.setCaptive(true);
        // Being selected wins over being captive.
        assertEquals("testing connection…", formatter.describe(cafe, true));
        NetworkEntry station = entry("Station", "[ESS]");
        // An unselected open network reads as open until it is marked captive, and then it reads
        // as needing a login.
        assertEquals("open network", formatter.describe(station, true));
        station.setCaptive(true);
        assertEquals("login needed", formatter.describe(station, true));
        // An enterprise network reads as secured in the same way as a PSK network.
        assertEquals("secured network", formatter.describe(entry("Office", "[WPA2-EAP-CCMP][ESS]"), true));
        // No current network: a network of the same name as before is no longer connected.
        assertEquals("secured network",
                new NetStatusFormatter(context, null, manager).describe(entry("Home", "[WPA2-PSK-CCMP][ESS]"), true));
    }

    /**
     * Each entry is built from an open or secured scan result at -60 dBm on 2437 MHz.
     */
    private static NetworkEntry entry(String ssid, String capabilities) {
        return new NetworkEntry(AppHost.scanResult(ssid, capabilities, -60, 2437), 0);
    }

    /**
     * The SSID is quoted the way the platform reports named networks. Since the entry named Home
     * matches it, the quotes do not take part in the comparison.
     */
    private static WifiNetwork connectedTo(String ssid, String address) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        if (address != null) {
            // With no address given the shadow keeps its default, which is the case the connected
            // test expects to read without an address.
            shadowOf(info).setInetAddress(InetAddress.getByName(address));
        }
        return new WifiNetwork(info);
    }
}
