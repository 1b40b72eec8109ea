/*
 * One scenario on the launcher's network list. Starting the launcher turns Wi-Fi on and lists the
 * scanned networks as rows of name, signal percentage, security and labels. A scan-results
 * broadcast redraws the list, a tap opens the network screen for the row tapped, and the info menu
 * opens the support screen. AppHost supplies the scan and reads the rows back as " | "-joined
 * strings.
 */
package my.hotspot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.internet.wififree.R;

import java.util.Arrays;
import java.util.Collections;

import my.hotspot.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainNetListActivityTest {

    @Test
    public void launcherListsTheScanAndATapOpensTheTappedNetwork() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched off before the start, so the assertion below shows that the launcher
        // turns it on.
        wifi.setWifiEnabled(false);
        AppHost.setScan(Arrays.asList(
                AppHost.scanResult("Cafe Free", "[ESS]", -50, 2437),
                AppHost.scanResult("Home", "[WPA2-PSK-CCMP][ESS]", -60, 2437),
                AppHost.scanResult("DIRECT-4B-HP Print", "[ESS]", -45, 2437)));
        Activity launcher = AppHost.startLauncher();
        AppHost.refresh();

        assertTrue(wifi.isWifiEnabled());
        // The DIRECT- entry is not listed even though its signal is the strongest. The percentage
        // is the platform's level on a 100-step scale, and the open row is labelled FREE.
        assertEquals(Arrays.asList(
                "Cafe Free | " + WifiManager.calculateSignalLevel(-50, 100) + "% | open | FREE | open network",
                "Home | " + WifiManager.calculateSignalLevel(-60, 100) + "% | secured | secured network"),
                AppHost.rows(launcher));

        // A new scan replaces the rows as soon as its broadcast arrives.
        AppHost.setScan(Arrays.asList(
                AppHost.scanResult("Station", "[ESS]", -70, 2437),
                AppHost.scanResult("Library", "[WPA2-PSK-CCMP][ESS]", -55, 2437)));
        scanBroadcast(launcher);
        RecyclerView list = launcher.findViewById(R.id.netList);
        // Only the name of the second row is checked after the new scan.
        assertEquals("Library", AppHost.rows(launcher).get(1).split(" \\| ")[0]);

        View row = list.getChildAt(1);
        // getX and getY are relative to the list, so this point lies inside the second row.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger is lifted 50 ms after it touched down, well inside the long-press timeout, so
        // the list sees a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NetViewActivity.class.getName(), started.getComponent().getClassName());
        // The tapped network's name is carried in the selectedTask extra.
        assertEquals("Library", started.getStringExtra("selectedTask"));

        Toolbar toolbar = launcher.findViewById(R.id.toolbar);
        // performIdentifierAction runs the menu item as a click on it would.
        toolbar.getMenu().performIdentifierAction(R.id.menu_app_info, 0);
        assertEquals(CustomerSupportActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        AppHost.setScan(Collections.emptyList());
        scanBroadcast(launcher);
        // An empty scan empties the list; the rows are not kept from the scan before.
        assertEquals(Collections.emptyList(), AppHost.rows(launcher));
        launcher.finish(); // its refresh timer stops posting
    }

    private static void scanBroadcast(Activity activity) {
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The receiver runs on the main looper, so idling delivers the broadcast before the rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
