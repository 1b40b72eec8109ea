package my.hotspot.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

import my.hotspot.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainNetListActivityTest {

    @Test
    public void launcherShowsARowForEachScannedNetwork() throws Exception {
        AppHost.setScan(Arrays.asList(
                AppHost.scanResult("Cafe Free", "[ESS]", -50, 2437),
                AppHost.scanResult("Home", "[WPA2-PSK-CCMP][ESS]", -60, 2437)));
        Activity launcher = AppHost.startLauncher();
        AppHost.refresh();

        List<String> rows = AppHost.rows(launcher);
        assertEquals(2, rows.size());
        assertEquals("Cafe Free", rows.get(0).split(" \\| ")[0]);
        assertEquals("Home", rows.get(1).split(" \\| ")[0]);
    }
}
