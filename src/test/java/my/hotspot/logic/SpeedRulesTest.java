/*
 * Robolectric tests of speed and size formatting, of the scale SpeedGaugeConfigurer sets on a
 * RoundSpeedGauge, and of how SpeedTestResult.merge combines partial results. The gauge cases
 * reuse one gauge, so each configure call must overwrite the scale left by the call before it.
 */
package my.hotspot.logic;

import static my.hotspot.ui.NetSpeedActivity.formatSize;
import static my.hotspot.ui.NetSpeedActivity.formatSpeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiInfo;

import my.hotspot.ui.components.RoundSpeedGauge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SpeedRulesTest {

    @Test
    public void speedAndSizeChangeUnitAtTheirEdges() {
        // Speed switches unit at 1000, so 999 stays in Bps and 1000 becomes 1 Kbps. Size switches
        // at 1024, so 1023 stays in bytes with a grouping comma. Zero has its own forms, 0.00 Kbps
        // and a bare 0.
        assertEquals("0.00 Kbps", formatSpeed(0));
        assertEquals("999 Bps", formatSpeed(999));
        assertEquals("1 Kbps", formatSpeed(1000));
        assertEquals("0", formatSize(0));
        assertEquals("1,023 B", formatSize(1023));
        assertEquals("1 kB", formatSize(1024));
        assertEquals("1 MB", formatSize(1024 * 1024));
    }

    @Test
    public void gaugeTakesTheSmallestScaleHoldingLinkAndSpeed() {
        RoundSpeedGauge gauge = new RoundSpeedGauge(RuntimeEnvironment.getApplication());
        // no link known: the speed alone, zones as shares of the scale
        assertScale(gauge, null, null, 100000, 100000f, 0);
        // With no link the zones are shares of the scale: highValue is half of 100000.
        assertEquals(50000f, (float) ReflectionHelpers.getField(gauge, "highValue"), 0);
        // One past 100000 moves up a step, to 200000 at index 1.
        assertScale(gauge, null, null, 100001, 200000f, 1);
        assertScale(gauge, null, null, 20000000000L, 1e10f, 15); // past the table: the largest
        WifiInfo info = ShadowWifiInfo.newInstance();
        // A link speed of 72 Mbps.
        shadowOf(info).setLinkSpeed(72);
        ConnectionInfo slowMobile = new ConnectionInfo();
        slowMobile.setType(ConnectionInfo.ConnectionType.MOBILE_SLOW);
        // Wi-Fi's 72 Mbps comes before the mobile grade; the zones are shares of the link
        assertScale(gauge, slowMobile, new WifiNetwork(info), 5000000, 1e8f, 9);
        // lowValue is 7200000, a tenth of the 72 Mbps link given in bits per second; 1e8 at index
        // 9 is the smallest scale that holds it.
        assertEquals(7200000f, (float) ReflectionHelpers.getField(gauge, "lowValue"), 0);
        // A measured 150000000 is above the 72 Mbps link, so the scale grows to 2e8 at index 10.
        assertScale(gauge, null, new WifiNetwork(info), 150000000, 2e8f, 10);
        // With slow mobile only and a speed of zero, the mobile grade alone sets the scale, at 1e6
        // and index 3.
        assertScale(gauge, slowMobile, null, 0, 1e6f, 3);
    }

    @Test
    public void mergeKeepsTheDelayTestAndTheLatestSample() {
        // The second download's three values, 9, 1600 and 300, replace the first's, while the
        // delay's URL and its 12 remain. Merging null changes nothing, and an error adds its
        // message without clearing the rest.
        SpeedTestResult total = new SpeedTestResult();
        total.merge(SpeedTestResult.download(5, 800, 100));
        total.merge(SpeedTestResult.delay("http://a.test", 12));
        total.merge(SpeedTestResult.download(9, 1600, 300));
        total.merge(null);
        assertFalse(total.hasError());
        total.merge(SpeedTestResult.error("refused"));
        assertTrue(total.hasError());
        assertEquals("refused http://a.test 12 9 1600 300", total.getErrorMessage() + " " + total.getUrl() + " "
                + total.getElapsedMs() + " " + total.getLatency() + " " + total.getDownloadSpeed() + " "
                + total.getDownloadedBytes());
    }

    /**
     * A new configurer for each call, applied to the caller's gauge, then checks the scale maximum
     * and its index.
     */
    private static void assertScale(RoundSpeedGauge gauge, ConnectionInfo mobile, WifiNetwork wifi, long speed,
                                    float max, int index) {
        new SpeedGaugeConfigurer().configure(gauge, mobile, wifi, speed);
        assertEquals(max, gauge.getMaxValue(), 0);
        assertEquals(index, gauge.getSpeedRangeIndex());
    }
}
