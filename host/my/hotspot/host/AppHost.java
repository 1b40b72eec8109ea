package my.hotspot.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.internet.wififree.R;

import my.hotspot.ui.components.ProgressView;
import my.hotspot.ui.settings.Settings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's host: Robolectric stands in for the device. Starts the manifest's launcher activity,
 * gives the Wi-Fi stand-in the scan named on the command line (SSID, capabilities and level for
 * each network), lets one refresh run and prints the rows as the list shows them. A first argument
 * --test-mode starts the app in its test mode (Settings.testMode), which lists demo networks.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) {
        boolean testMode = args.length > 0 && args[0].equals("--test-mode");
        System.setProperty("hotspot.testMode", String.valueOf(testMode));
        System.setProperty("hotspot.scan", String.join("\n", testMode ? Arrays.copyOfRange(args, 1, args.length) : args));
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Runs before the app is created, which reads the flag.
     */
    @BeforeClass
    public static void setTestMode() {
        Settings.testMode = Boolean.getBoolean("hotspot.testMode");
    }

    @Test
    public void run() throws Exception {
        String[] args = System.getProperty("hotspot.scan", "").split("\n", -1);
        List<ScanResult> scan = new ArrayList<>();
        for (int i = 0; i + 2 < args.length; i += 3) {
            scan.add(scanResult(args[i], args[i + 1], Integer.parseInt(args[i + 2]), 2437));
        }
        setScan(scan);
        Activity launcher = startLauncher();
        refresh();
        for (String row : rows(launcher)) {
            System.out.println(row);
        }
    }

    public static ScanResult scanResult(String ssid, String capabilities, int level, int frequency) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = String.format("02:00:00:00:%02x:%02x", ssid.length(), ssid.hashCode() & 0xFF);
        result.capabilities = capabilities;
        result.level = level;
        result.frequency = frequency;
        return result;
    }

    public static void setScan(List<ScanResult> scan) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(scan);
    }

    /**
     * The activity that the manifest names as launcher, created, started and resumed.
     */
    public static Activity startLauncher() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Waits for the list's refresh timer to tick once and runs what it posted.
     */
    public static void refresh() throws InterruptedException {
        Thread.sleep(2300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each row as "SSID | signal% | security | FREE | status", the free mark only when shown.
     */
    public static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.netList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String free = row.findViewById(R.id.netRowFree).getVisibility() == View.VISIBLE ? " | FREE" : "";
            rows.add(text(row, R.id.netRowSsid)
                    + " | " + ((ProgressView) row.findViewById(R.id.netRowSignal)).getProgress() + "%"
                    + " | " + text(row, R.id.netRowSecurity) + free
                    + " | " + text(row, R.id.netRowStatus));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
