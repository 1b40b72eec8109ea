/*
 * Robolectric test of the connection test. A long press on a list row, or the test button on the
 * network screen, starts a test whose outcome is stored per SSID in the test_history preferences.
 * A captive-portal answer opens the portal form's action in a browser and marks the network
 * captive. Every HTTP request goes through a HostProxy opened for each test, the scan holds one
 * open network, and each media player created is recorded so the sounds can be counted.
 */
package my.hotspot.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.*;
import android.net.wifi.WifiManager;
import android.os.*;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.internet.wififree.R;

import java.net.InetAddress;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

import my.hotspot.HotSpotApplication;
import my.hotspot.host.AppHost;
import my.hotspot.logic.TestHistory;
import my.hotspot.testing.HostProxy;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectTestTest.LinkShadow.class)
public class ConnectTestTest {

    /** Device: disconnect drops the link that ShadowWifiManager's reconnect brings up. */
    @Implements(WifiManager.class)
    public static class LinkShadow extends ShadowWifiManager {
        /**
         * Reports success after replacing the active network info; the first assertion reads that
         * info back to see that a failed test dropped the link.
         */
        @Implementation
        protected boolean disconnect() {
            shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
            return true;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shadows of the media players in creation order, so index 1 is the second sound played.
     */
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();
    private HostProxy proxy;
    private Activity launcher;

    @Before
    public void setUp() throws Exception {
        proxy = new HostProxy();
        AppHost.setScan(Collections.singletonList(AppHost.scanResult("Cafe Free", "[ESS]", -50, 2437)));
        // Every data source gets a 500 ms duration and no preparation delay, so the players can be
        // prepared and started at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        launcher = AppHost.startLauncher();
        // Refreshing fills the list from the scan before any touch reaches it.
        AppHost.refresh();
    }

    @After
    public void tearDown() {
        proxy.close();
        launcher.finish(); // its refresh timer stops posting
    }

    @Test
    public void longPressAndButtonTestTheNetwork() throws Exception {
        // Every probe answers 204, but the link has no address yet; the stored outcome is still a
        // failure, and the link ends up down.
        proxy.probes(204, null);
        touchFirstRow(true); // the link comes up without an address
        awaitTest();
        assertEquals("failure", outcome());
        assertFalse(connectivity().getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Once the link has an address, the same 204 probes give a success.
        shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName("10.0.0.7"));
        touchFirstRow(false);
        Activity view = Robolectric.buildActivity(NetViewActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        view.findViewById(R.id.testConnectButton).performClick();
        // The status changes as soon as the button is clicked, before the task has run.
        assertEquals(app.getString(R.string.net_status_testing), status(view));
        awaitTest();
        NetListManager manager = HotSpotApplication.getWifiController();
        // A finished test clears the selected SSID and records a connect time for the network.
        assertFalse(manager.hasSelectedSsid());
        assertTrue(manager.getLastConnectTime("Cafe Free") > 0);
        assertEquals("success", outcome());
        assertEquals(1, sounds.size()); // only the long press sounded
        AppHost.refresh();
        assertEquals(app.getString(R.string.net_status_connected_address, "10.0.0.7"), status(view));

        // The probes redirect to a page holding a login form, and the browser intent carries the
        // form's action URL, not the Location.
        proxy.probes(302, "http://portal.test/welcome").answer("portal.test", 200, null,
                "<form method=\"post\" action=\"http://portal.test/login\"><input name=\"terms\"></form>");
        touchFirstRow(true);
        awaitTest();
        Intent portal = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertEquals("http://portal.test/login", portal.getDataString());
        // The second player is the one created for the portal outcome.
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(1).getState());
        // A fresh TestHistory loaded from storage shows that the captive flag was saved, not only
        // held in memory.
        TestHistory reloaded = new TestHistory();
        reloaded.load(app);
        assertTrue(reloaded.isCaptive("Cafe Free"));
        AppHost.refresh();
        RecyclerView list = launcher.findViewById(R.id.netList);
        assertTrue(((NetListAdapter) list.getAdapter()).getNetwork(0).isCaptive());
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** A tap, or a press held past the long-press timeout, on the list's first row. */
    private void touchFirstRow(boolean hold) {
        // One frame of main-looper time lays out the rows, so getChildAt(0) exists.
        idle(100); // a frame lays the rows out
        RecyclerView list = launcher.findViewById(R.id.netList);
        View row = list.getChildAt(0);
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Both events share the same down time, so the list treats them as one gesture.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            // Advancing the looper clock past the timeout runs the pending long-press callback
            // before ACTION_UP arrives.
            idle(ViewConfiguration.getLongPressTimeout() + 100);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click callbacks posted on release.
        idle(0);
    }

    /** Waits until AsyncTask's serial executor has run the test, then runs its result on the main thread. */
    private static void awaitTest() throws Exception {
        // A no-op task queued on the serial executor completes only after every task queued before
        // it, so waiting on it waits for the connection test; 30 s bounds a hang.
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(30, TimeUnit.SECONDS);
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String outcome() {
        return app.getSharedPreferences("test_history", Context.MODE_PRIVATE).getString("Cafe Free", null);
    }

    private static String status(Activity view) {
        return ((TextView) view.findViewById(R.id.netViewNetworkStatus)).getText().toString();
    }
}
