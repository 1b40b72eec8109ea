/*
 * Tests of the single-network screen. Tapped from the launcher, the screen shows the network's
 * name, its frequency and BSSID, its capabilities and its status. It also shows a chart whose
 * first series gains a point on each tick from a fresh scan, while three more series draw the
 * signal thresholds. A test running for the network hides the connect button, and a network
 * missing from the scan plots -100. A second test opens the screen for an unknown network with no
 * mobile connection.
 */
package my.hotspot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.internet.wififree.R;

import java.util.Arrays;
import java.util.List;

import my.hotspot.HotSpotApplication;
import my.hotspot.host.AppHost;
import my.hotspot.logic.SignalThresholds;

import org.achartengine.g.c_2;
import org.achartengine.g.d_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetViewActivityTest {

    @Test
    public void tappedNetworkShowsItsDetailsAndFollowsItsSignal() throws Exception {
        AppHost.setScan(Arrays.asList(
                AppHost.scanResult("Cafe Free", "[ESS]", -50, 2437),
                AppHost.scanResult("Home", "[WPA2-PSK-CCMP][ESS]", -60, 2437)));
        Activity launcher = AppHost.startLauncher();
        AppHost.refresh();
        tapRow(launcher, "Home");
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals("Home", intent.getStringExtra("selectedTask"));
        // The launcher is finished once the intent is captured.
        launcher.finish(); // its refresh timer stops posting
        // The signal has changed since the list read the scan: each tick reads a fresh one.
        AppHost.setScan(Arrays.asList(AppHost.scanResult("Home", "[WPA2-PSK-CCMP][ESS]", -72, 2437)));

        ActivityController<NetViewActivity> controller = Robolectric.buildActivity(NetViewActivity.class, intent).setup();
        NetViewActivity view = controller.get();
        // Idling runs what setup posted, so the first details are shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", text(view, R.id.netViewNetworkName));
        // A second scanResult for the same name gives the BSSID expected in parentheses, without
        // the test relying on its value.
        assertEquals("Frequency: 2437 MHz (" + AppHost.scanResult("Home", "", 0, 0).BSSID + ")",
                text(view, R.id.netViewNetworkFreq));
        // Each bracketed capability is followed by a space, trailing one included.
        assertEquals("[WPA2-PSK-CCMP] [ESS] ", text(view, R.id.netViewNetworkDescription));
        assertEquals("secured network", text(view, R.id.netViewNetworkStatus));
        // Mobile data is up (Robolectric's default network state): the banner layout.
        assertNotNull(view.findViewById(R.id.adView2));
        assertEquals(View.VISIBLE, view.findViewById(R.id.testConnectButton).getVisibility());

        ViewGroup chartBox = view.findViewById(R.id.signalChartView);
        // The chart's private dataset field, read by reflection: series 0 is the signal, and
        // series 1 to 3 are the threshold lines.
        List<c_2> series = ((d_2) ReflectionHelpers.getField(chartBox.getChildAt(0), "dataset")).series;
        assertEquals(4, series.size());
        int[] lines = {SignalThresholds.lowThreshold, SignalThresholds.midThreshold, SignalThresholds.highThreshold};
        for (int i = 0; i < 3; i++) {
            // The first point's level in each threshold series matches low, mid and high in turn.
            assertEquals(lines[i], series.get(i + 1).points.get(0)[1], 0);
        }
        List<double[]> signal = series.get(0).points;
        // The tick plots -72 from the replaced scan, not the -60 the list showed.
        assertEquals(-72, awaitLast(signal, -72), 0);

        // A test started for this network hides the connect button on the next tick.
        HotSpotApplication.getWifiController().setSelectedSsid("Home");
        // NaN waits for any new point, which means one more tick has run.
        awaitLast(signal, Double.NaN);
        assertEquals("testing connection…", text(view, R.id.netViewNetworkStatus));
        assertEquals(View.GONE, view.findViewById(R.id.testConnectButton).getVisibility());
        // Gone from the scan: the chart drops to -100.
        AppHost.setScan(Arrays.asList(AppHost.scanResult("Cafe Free", "[ESS]", -50, 2437)));
        assertEquals(-100, awaitLast(signal, -100), 0);

        view.findViewById(R.id.goToSpeedTestButton).performClick();
        Intent speed = shadowOf(view).getNextStartedActivity();
        assertEquals(NetSpeedActivity.class.getName(), speed.getComponent().getClassName());
        assertEquals("Home", speed.getStringExtra("selectedTask"));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_app_info, 0);
        assertEquals(CustomerSupportActivity.class.getName(),
                shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void unknownNetworkWithoutConnectionShowsQuestionMarkAndNoBanner() {
        Context context = RuntimeEnvironment.getApplication();
        // Removing the mobile network info leaves no connection, so the layout without the banner
        // is used.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Intent intent = new Intent(context, NetViewActivity.class).putExtra("selectedTask", "Gone");
        ActivityController<NetViewActivity> controller = Robolectric.buildActivity(NetViewActivity.class, intent).setup();
        NetViewActivity view = controller.get();

        // A name not found in the scan is shown as "?".
        assertEquals("?", text(view, R.id.netViewNetworkName));
        assertNull(view.findViewById(R.id.adView2));
        assertEquals(View.GONE, view.findViewById(R.id.testConnectButton).getVisibility());
        controller.pause().stop().destroy();
    }

    private static void tapRow(Activity launcher, String ssid) {
        AppHost.rows(launcher);
        RecyclerView list = launcher.findViewById(R.id.netList);
        // Taps every child whose SSID matches, not only the first one.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (ssid.equals(text(row, R.id.netRowSsid))) {
                // Left and top are relative to the list, so the tap lands at the middle of the
                // row.
                float x = row.getLeft() + row.getWidth() / 2f;
                float y = row.getTop() + row.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Runs the 2 s ticks until a new last point is the expected level (NaN: any), 4.5 s at most. */
    private static double awaitLast(List<double[]> points, double expected) throws InterruptedException {
        // Only points added after this count, so a level plotted earlier cannot end the wait.
        int before = points.size();
        // 45 polls of 100 ms give 4.5 s, which covers two ticks at 2 s.
        for (int i = 0; i < 45; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // NaN never equals a level, so it is checked on its own to mean "any new point".
            if (points.size() > before && (Double.isNaN(expected) || points.get(points.size() - 1)[1] == expected)) {
                break;
            }
        }
        // After a timeout the last point is still returned, so the caller's assertion shows the
        // level reached; with no point at all this throws.
        return points.get(points.size() - 1)[1];
    }

    private static String text(Activity activity, int id) {
        // Looks the view up through the decor view, so that activities and rows share one
        // overload.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
