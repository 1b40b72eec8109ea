/*
 * Two tests of the speed screen. The first measures a local page, checks that each image is
 * fetched only once, checks the delay, speed, size and gauge shown, and checks that the address
 * comes back when the screen opens again. The second follows the Wi-Fi and mobile details the
 * screen reads when it starts and every five seconds while it stays started. The helpers open the
 * screen with the selectedTask extra, start a test and wait for it, and set a network type's
 * connected state.
 */
package my.hotspot.ui;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.internet.wififree.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import my.hotspot.logic.SpeedTestResult;
import my.hotspot.ui.components.GaugeStyle;
import my.hotspot.ui.components.RoundSpeedGauge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetSpeedActivityTest {

    @Test
    public void speedTestOfAPageShowsDelaySpeedAndSizeAndRemembersTheAddress() throws Exception {
        // Copy-on-write because server threads add paths while the test thread reads them.
        List<String> paths = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            // The page names a.png twice and b.png once; every other path is answered with 32 KiB
            // parts.
            byte[] part = exchange.getRequestURI().getPath().endsWith(".html")
                    ? "<img src='a.png'><img src='b.png'><img src='a.png'>".getBytes() : new byte[32768];
            // The length is declared up front as eight parts: each image is 8 × 32768 = 262144
            // bytes.
            exchange.sendResponseHeaders(200, 8 * part.length);
            for (int i = 0; i < 8; i++) { // 5 ms a part: a speed on the gauge's scale
                exchange.getResponseBody().write(part);
                exchange.getResponseBody().flush();
                LockSupport.parkNanos(5000000);
            }
            exchange.close();
        });
        server.start();
        String address = "127.0.0.1:" + server.getAddress().getPort() + "/speed.html";
        ActivityController<NetSpeedActivity> first = open();
        NetSpeedActivity activity = first.get();
        start(activity, address);
        // Stopping the server here means that nothing answers the second run.
        server.stop(0);

        // lastResult is private, so it is read by reflection.
        SpeedTestResult result = ReflectionHelpers.getField(activity, "lastResult");
        assertEquals(View.GONE, activity.findViewById(R.id.delayTestProgress).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delayTestPanel).getVisibility());
        assertEquals(result.getElapsedMs() + " ms", text(activity, R.id.netSpeedConnectionValue));
        // a.png is requested once although the page names it twice, so repeated images are not
        // fetched again.
        assertEquals(1, Collections.frequency(paths, "/a.png"));
        assertEquals(1, Collections.frequency(paths, "/b.png"));
        // At least the two images, 2 × 8 × 32768 = 524288 bytes; the page itself adds more.
        assertTrue(result.getDownloadedBytes() >= 2 * 8 * 32768);
        // The speed is bytes × 8 × 10^9 / latency in long arithmetic; for example, 524288 bytes
        // with a latency of 50,000,000 gives 83,886,080.
        assertEquals(result.getDownloadedBytes() * 8000000000L / result.getLatency(), result.getDownloadSpeed());
        assertEquals(NetSpeedActivity.formatSpeed(result.getDownloadSpeed()), text(activity, R.id.netSpeedValue));
        assertEquals(NetSpeedActivity.formatSize(result.getDownloadedBytes()), text(activity, R.id.netDownloadSize));
        RoundSpeedGauge gauge = activity.findViewById(R.id.netSpeedChartView);
        // The gauge's private currentValue equals the speed exactly (delta 0), and its maximum is
        // at least that speed.
        assertEquals(result.getDownloadSpeed(), (float) ReflectionHelpers.getField(gauge, "currentValue"), 0);
        assertTrue(gauge.getMaxValue() >= result.getDownloadSpeed());
        // The screen is destroyed fully so that the next open has to restore the address on its
        // own.
        first.pause().stop().destroy();

        // the screen opens again with the address; now nothing answers there
        ActivityController<NetSpeedActivity> again = open();
        assertEquals(address, text(again.get(), R.id.webAddressEditBox));
        start(again.get(), address);
        assertEquals(activity.getString(R.string.net_speed_connection_error) + " http://" + address,
                ShadowToast.getTextOfLatestToast());
        again.pause().stop().destroy();
    }

    @Test
    public void networkDetailsFollowTheLinkEveryFiveSecondsWhileStarted() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe Free");
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setRssi(-50);
        // Wi-Fi at 2437 MHz, 72 Mbps and -50 dBm, read when the screen starts.
        shadowOf(context().getSystemService(WifiManager.class)).setConnectionInfo(info);
        shadowOf(context().getSystemService(TelephonyManager.class)).setNetworkOperatorName("Carrier");
        link(TYPE_WIFI, true);
        link(TYPE_MOBILE, true);
        ActivityController<NetSpeedActivity> controller = open();
        NetSpeedActivity activity = controller.get();
        assertEquals("Cafe Free", text(activity, R.id.netViewNetworkName));
        assertEquals("WiFi 2437 MHz", text(activity, R.id.netViewNetworkInfo));
        assertEquals("72 Mbps", text(activity, R.id.netSpeedLinkValue));
        // The signal ring's private slices: at -50 dBm they are 99 and 1.
        List<GaugeStyle> ring = ReflectionHelpers.getField(activity.findViewById(R.id.signalGraph), "slices");
        assertEquals(99f, ring.get(0).getSize(), 0);
        assertEquals(1f, ring.get(1).getSize(), 0);

        link(TYPE_WIFI, false);
        // The test sleeps in real time past the five-second period, so the refresh depends on the
        // wall clock; idling then runs what it posted.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        // Off Wi-Fi, the link value shows the carrier name instead of a link speed.
        assertEquals("Carrier", text(activity, R.id.netSpeedLinkValue));
        // off Wi-Fi the ring shows the mobile signal: full strength fills it
        shadowOf(context().getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-51).build()))
                .build());
        shadowOf(Looper.getMainLooper()).idle();
        ring = ReflectionHelpers.getField(activity.findViewById(R.id.signalGraph), "slices");
        // A GSM RSSI of -51 is full strength, which leaves the second slice empty.
        assertEquals(0f, ring.get(1).getSize(), 0);

        // While the screen is stopped no refresh runs, so the carrier name stays even after mobile
        // goes down.
        controller.pause().stop();
        link(TYPE_MOBILE, false);
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Carrier", text(activity, R.id.netSpeedLinkValue));

        // an empty address starts no test, but the details are read again
        controller.start().resume();
        // An address of only a space starts no test, but the press still reads the details again.
        start(activity, " ");
        assertNull(ShadowToast.getLatestToast());
        // With both links down, the press shows 0 Mbps and the disconnected status in place of the
        // name.
        assertEquals("0 Mbps", text(activity, R.id.netSpeedLinkValue));
        assertEquals(activity.getString(R.string.net_status_disconnected), text(activity, R.id.netViewNetworkName));
        controller.pause().stop().destroy();
    }

    private static ActivityController<NetSpeedActivity> open() {
        Intent intent = new Intent(context(), NetSpeedActivity.class).putExtra("selectedTask", "Cafe Free");
        return Robolectric.buildActivity(NetSpeedActivity.class, intent).setup();
    }

    /** Types, presses start, waits for the task, then runs what it posted. */
    private static void start(NetSpeedActivity activity, String address) throws Exception {
        ((TextView) activity.findViewById(R.id.webAddressEditBox)).setText(address);
        activity.findViewById(R.id.startSpeedTestButton).performClick();
        // A no-op queued behind the speed task on the serial executor; it completes only after the
        // task does, and 60 s bounds a hang.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void link(int type, boolean connected) {
        // DetailedState has constants with the same names as CONNECTED and DISCONNECTED, so
        // valueOf maps one enum onto the other.
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), type,
                TelephonyManager.NETWORK_TYPE_LTE, true, state);
        // Sets the info for one network type, which the screen reads for both Wi-Fi and mobile.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setNetworkInfo(type, info);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(NetSpeedActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
