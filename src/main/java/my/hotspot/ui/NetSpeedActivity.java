/*
 * Runs a delay and download-speed test against an address the user types, and shows live details
 * of the current WiFi or mobile connection. onCreate picks a layout with or without a banner,
 * prefills the address, wires the start button, reads the network once and zeroes the gauge.
 * Between onStart and onStop, a telephony listener redraws the signal ring from mobile signal
 * strength and a timer re-reads the network every five seconds on the UI thread.
 * refreshNetworkInfo writes wifiConnected, wifiNetwork and mobileNetwork, which the signal
 * listener and the gauge configuration read. Test progress updates the gauge, the download-size
 * label and the delay panel, and merges each accepted result into lastResult.
 */
package my.hotspot.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.internet.wififree.R;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import my.hotspot.HotSpotApplication;
import my.hotspot.http.util.StringUtils;
import my.hotspot.logic.ConnectionInfo;
import my.hotspot.logic.EngagementTracker;
import my.hotspot.logic.NetworkInfoFactory;
import my.hotspot.logic.SpeedGaugeConfigurer;
import my.hotspot.logic.SpeedTestResult;
import my.hotspot.logic.SpeedTestTask;
import my.hotspot.logic.WifiNetwork;
import my.hotspot.ui.components.GaugeStyle;
import my.hotspot.ui.components.PieGraph;
import my.hotspot.ui.components.RoundSpeedGauge;

public class NetSpeedActivity extends AppCompatActivity {

    /**
     * Created lazily by recordResult on the first accepted progress result; later results are
     * merged into it.
     */
    private SpeedTestResult lastResult;
    /**
     * Registered in onStart and unregistered then nulled in onStop, so the null check there skips
     * a second unregister.
     */
    private PhoneStateListener signalListener;
    /**
     * A new Timer is built on each onStart, because a cancelled java.util.Timer cannot schedule
     * new tasks.
     */
    private Timer refreshTimer;
    /**
     * Written only when no WiFi network is found, and it keeps its last value when WiFi later
     * connects, so the gauge configurer can receive both networks non-null.
     */
    private ConnectionInfo mobileNetwork;
    /**
     * Overwritten on every refresh; null when no WiFi network is current.
     */
    private WifiNetwork wifiNetwork;
    /**
     * Reset to false at the start of each refresh; SignalListener reads it to leave the WiFi
     * signal ring alone.
     */
    private boolean wifiConnected;
    /**
     * Height in dp from onCreate, or 0 if the display metrics could not be read.
     */
    private float screenHeightDp;

    /**
     * Inner, not static, so its progress callback can reach the activity's views, resources and
     * lastResult.
     */
    public class SpeedTestProgressTask extends SpeedTestTask {
        @Override
        protected void onProgressUpdate(SpeedTestResult... results) {
            super.onProgressUpdate(results);
            try {
                // Only the first reported result is examined; an empty array throws and is
                // swallowed by the catch below.
                SpeedTestResult result = results[0];
                // An error result only raises a toast and returns, so neither the gauge nor the
                // delay panel changes.
                if (result != null && result.hasError()) {
                    String errorHeader = getResources().getString(R.string.net_speed_connection_error);
                    String message = errorHeader + " " + result.getErrorMessage();
                    Toast.makeText(NetSpeedActivity.this, message, Toast.LENGTH_LONG).show();
                    return;
                }
                // A positive latency marks a speed sample: its download speed drives the gauge and
                // its byte count the size label.
                if (result != null && result.getLatency() > 0) {
                    long speed = result.getDownloadSpeed();
                    updateSpeedGauge(speed);
                    showDownloadSize(result.getDownloadedBytes());
                    recordResult(result);
                }
                // A result carrying a URL ends the delay phase, e.g. an elapsed time of 153 shows
                // "153 ms"; a result that has both a positive latency and a URL is merged into
                // lastResult twice.
                if (result != null && result.getUrl() != null)  {
                    findViewById(R.id.delayTestProgress).setVisibility(View.GONE);
                    findViewById(R.id.delayTestPanel).setVisibility(View.VISIBLE);
                    String status = result.getElapsedMs() + " ms";
                    setTextViewText(R.id.netSpeedConnectionValue, status);
                    recordResult(result);
                }
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    class SignalListener extends PhoneStateListener {

        @Override
        public void onSignalStrengthsChanged(final SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // While WiFi is connected the ring shows the WiFi level drawn by showWifiDetails, and
            // mobile updates would overwrite it.
            if (wifiConnected) {
                return;
            }
            // ASU runs 0..31 for GSM and is -1 when unread; higher values (LTE's scale, 99 for
            // unknown) fill the ring.
            final int signalLevel = Math.min(Math.max(getSignalLevel(signalStrength), 0), 31);
            // runOnUiThread keeps the view access on the main thread, whichever thread delivers
            // this callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    drawSignalGraph(signalLevel, 31);
                }
            });
        }
    }

    /**
     * getCurrentFocus can be null when nothing has focus; the exception is swallowed and the
     * keyboard simply stays.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Trimmed, so an address of only spaces counts as empty and the start button then skips the
     * test.
     */
    @NonNull
    private String getAddressText() {
        EditText addressView = findViewById(R.id.webAddressEditBox);
        return addressView.getText().toString().trim();
    }

    /**
     * Falls back to portrait when the configuration cannot be read, which also makes the
     * small-screen banner rule apply.
     */
    private boolean isLandscape() {
        boolean isLandscape = false;
        try {
            int orientation = getResources().getConfiguration().orientation;
            isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "is land", true, e);
        }
        return isLandscape;
    }

    private void openAppInfo() {
        Intent mainIntent = new Intent(this, CustomerSupportActivity.class);
        startActivity(mainIntent);
    }

    /**
     * WiFi wins over mobile: the mobile factory runs only when no WiFi network is current, and the
     * disconnected labels only when both are absent. Runs from onCreate, on every start click, and
     * every five seconds from RefreshTask.
     */
    private void refreshNetworkInfo() {
        try {
            wifiConnected = false;
            wifiNetwork = HotSpotApplication.getWifiController().getCurrentNetwork(getApplicationContext());
            if (wifiNetwork != null) {
                wifiConnected = true;
                showWifiDetails(wifiNetwork);
            } else {
                NetworkInfoFactory factory = new NetworkInfoFactory();
                mobileNetwork = factory.create(this);
                if (mobileNetwork != null) {
                    showMobileDetails(mobileNetwork);
                } else {
                    showDisconnected();
                }
            }
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "network details", true, e);
        }
    }

    /**
     * Leaves netViewNetworkInfo untouched, so the previous network's info text stays visible.
     */
    private void showDisconnected() {
        String linkSpeed = "0 Mbps";
        setTextViewText(R.id.netSpeedLinkValue, linkSpeed);
        setTextViewText(R.id.netViewNetworkName, getString(R.string.net_status_disconnected));

    }

    /**
     * adView3 is looked up by id and may be absent from the inflated layout; the null check then
     * makes this a no-op.
     */
    private void loadBannerAd() {
        try {
            AdView adView3 = findViewById(R.id.adView3);
            if (adView3 != null) {
                AdRequest.Builder builder = new AdRequest.Builder();
                boolean nonPersonalizedAds = HotSpotApplication.policy.getNonPersonalizedAds();
                if (nonPersonalizedAds) {
                    // Request non-personalized ads
                    Bundle extras = new Bundle();
                    // The "npa" extra with value "1" is the AdMob network extra that asks for
                    // non-personalized ads.
                    extras.putString("npa","1");
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }
                AdRequest adRequest = builder.build();
                adView3.loadAd(adRequest);
            }
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "showing adds", true, e);
        }
    }

    /**
     * Prefills the address box with whatever IpAddressFormatter produces from the engagement
     * count.
     */
    private void showIpAddress() {
        EngagementTracker tracker = new EngagementTracker(this);
        long count = tracker.getCount();
        IpAddressFormatter formatter = new IpAddressFormatter(this);
        String ipAddress = formatter.format(count);
        EditText addressView = findViewById(R.id.webAddressEditBox);
        addressView.setText(ipAddress);
    }

    /**
     * The test starts only for a non-empty address, but the network details are refreshed on every
     * click.
     */
    private void setupStartButton() {
        View startButton = findViewById(R.id.startSpeedTestButton);
        if (startButton != null) {
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        hideKeyboard();
                        String address = getAddressText();
                        if (!address.isEmpty()) {
                            // The spinner stays up and the result panel hidden until a progress
                            // result with a URL reverses this.
                            findViewById(R.id.delayTestProgress).setVisibility(View.VISIBLE);
                            findViewById(R.id.delayTestPanel).setVisibility(View.GONE);
                            SpeedTestProgressTask task = new SpeedTestProgressTask();
                            task.execute(address);
                            IpAddressFormatter formatter = new IpAddressFormatter(NetSpeedActivity.this);
                            // The address is remembered only after the task has been launched.
                            formatter.remember(address);

                        }
                        refreshNetworkInfo();
                    } catch (Exception e) {
                        HotSpotApplication.getErrorReporter().report(NetSpeedActivity.this, "start speed test", true, e);
                    }
                }
            });
        }
    }

    /**
     * The layout must be set before any findViewById call, so the banner decision comes first. For
     * example 800 px at density 2.0 is 400 dp, so a portrait phone gets no banner, while 1280 px
     * gives 640 dp and keeps it; landscape ignores height.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        try {
            boolean allowAds = HotSpotApplication.isAvailable(this);
            boolean isLand = isLandscape();
            screenHeightDp = 0;
            try {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                screenHeightDp = displayMetrics.heightPixels / displayMetrics.density;
                // No banner on small portrait screens
                if (!isLand && screenHeightDp < 480) {
                    allowAds = false;
                }
            } catch (Exception e) {
                HotSpotApplication.getErrorReporter().report(this, "speed view for small", true, e);
            }

            if (allowAds) {
                setContentView(R.layout.net_speed_test_with_banner);
            } else {
                setContentView(R.layout.net_speed_test_view_noadds);
            }
            Toolbar toolBar = findViewById(R.id.toolbar);
            setSupportActionBar(toolBar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_wifi_feed_36dp);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            View v = findViewById(R.id.netSpeedChartView);
            // The speed gauge view is drawn with a software layer instead of hardware
            // acceleration.
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            if (allowAds) {
                loadBannerAd();
            }
            showIpAddress();
            setupStartButton();
            refreshNetworkInfo();
            // Starts the label at "0.00 Kbps" through formatSpeed's zero branch and draws an empty
            // gauge.
            updateSpeedGauge(0);
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "Creating net speed activity", true, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.net_speed_view_menu, menu);
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "not able net speed menu ", false, e);
        }
        // Returns true even when inflation failed, so an empty menu is still shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle menu item clicks
        int id = item.getItemId();
        // No early return: the app-info item still falls through to the superclass handler.
        if (id == R.id.menu_app_info) {
            openAppInfo();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The listener and timer started here are torn down in onStop. The first refresh runs after
     * 5000 ms and then every 5000 ms.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            signalListener = new SignalListener();
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "add listener", true, e);
        }
        try {
            long ms = 5000L;
            refreshTimer = new Timer();
            refreshTimer.scheduleAtFixedRate(new RefreshTask(), ms, ms);
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "schedule timer", true, e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (signalListener != null) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // LISTEN_NONE unregisters the listener from all events.
                tm.listen(signalListener, PhoneStateListener.LISTEN_NONE);
                signalListener = null;
            }
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "remove listener", true, e);
        }
        try {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                // purge drops the cancelled tasks from the timer's queue before the reference is
                // released.
                refreshTimer.purge();
                refreshTimer = null;
            }
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "cancel timer", true, e);
        }
    }

    /**
     * Joins the numeric speed and the network's own unit, e.g. 72 and "Mbps" give "72 Mbps".
     */
    private void showWifiLinkSpeed(@NonNull WifiNetwork connection) {
        try {
            long linkSpeed = connection.getLinkSpeed();
            String unit = connection.getUnit();
            setTextViewText(R.id.netSpeedLinkValue, linkSpeed + " " + unit);
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "showing link speed", true, e);
        }
    }



    /**
     * The text label and the needle take the same raw value; the configurer runs after
     * setCurrentValue and before refresh, with either network possibly null.
     */
    private void updateSpeedGauge(long speed) {
        showFormattedValue(R.id.netSpeedValue, speed);
        // Show chart
        RoundSpeedGauge chart = findViewById(R.id.netSpeedChartView);
        chart.setCurrentValue(speed);
        SpeedGaugeConfigurer configurer = new SpeedGaugeConfigurer();
        configurer.configure(chart, mobileNetwork, wifiNetwork, speed);
        chart.refresh();
    }

    /**
     * A frequency of 0 leaves just "WiFi ", while 5180 shows "WiFi 5180 MHz". The signal ring uses
     * a 0..100 scale here, unlike the mobile 0..31 scale.
     */
    private void showWifiDetails(@Nullable WifiNetwork connection) {
        if (connection != null) {
            try {
                int frequency = connection.getFrequency();
                String freqLabel = "";
                if (frequency != 0) {
                    freqLabel = frequency + " MHz";
                }
                setTextViewText(R.id.netViewNetworkInfo, "WiFi " + freqLabel);
                setTextViewText(R.id.netViewNetworkName, connection.getSsid());
                showWifiLinkSpeed(connection);
                int signal = wifiSignalLevel(connection);
                drawSignalGraph(signal, 100);
            } catch (Exception e) {
                HotSpotApplication.getErrorReporter().report(this, "Net speed freq", true, e);
            }
        }
    }

    /**
     * Formats in powers of 1024 via formatSize, so 0 or negative shows "0".
     */
    private void showDownloadSize(long bytes) {
        String size = formatSize(bytes);
        setTextViewText(R.id.netDownloadSize, size);
    }

    /**
     * Redraws from scratch with two slices: an opaque white one of size currentValue and a
     * translucent one of size total minus currentValue, e.g. 12 of 31 leaves a rest of 19.
     */
    private void drawSignalGraph(int currentValue, int total) {
        PieGraph graph = findViewById(R.id.signalGraph);
        if (graph != null) {
            graph.clearSlices();
            GaugeStyle currentSlice = new GaugeStyle();
            currentSlice.setColor(Color.parseColor("#FFFFFF"));
            currentSlice.setSize(currentValue);
            graph.addSlice(currentSlice);

            GaugeStyle restSlice = new GaugeStyle();
            restSlice.setColor(Color.argb(100, 250, 250, 250));
            float rest = total - currentValue;
            restSlice.setSize(rest);
            graph.addSlice(restSlice);
        }
    }

    /**
     * Scales by 1000 per unit with one decimal: 1,234,567 gives log10 6.09, divided by 3 is 2.03,
     * so group 2 and "1.2 Mbps". Values under 1000 use "Bps"; the units cover values below 10^15.
     */
    public static String formatSpeed(long speedBits) {
        if (speedBits <= 0) {
            return "0.00 Kbps";
        }
        final String[] units = new String[] { "Bps", "Kbps", "Mbps", "Gbps",  "Tbps" };
        // Dividing log10 by log10(1000), i.e. 3, counts whole groups of three digits.
        int digitGroup = (int) (Math.log10(speedBits) / Math.log10(1000));
        DecimalFormat format = new DecimalFormat("#,##0.#");
        return format.format(speedBits / Math.pow(1000, digitGroup)) + " " + units[digitGroup];
    }

    /**
     * Looks the method up by name and invokes the first match; -1 comes back when it is not found
     * or the call fails.
     */
    private int getSignalLevel(@NonNull SignalStrength strength) {
        int signalLevel = -1;
        try {
            // getAsuLevel is looked up by reflection
            for(Method m : SignalStrength.class.getMethods()) {
                if (m.getName().equals("getAsuLevel")) {
                    Integer result = (Integer)m.invoke(strength);
                    signalLevel = result;
                    break;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return signalLevel;
    }

    /**
     * calculateSignalLevel maps the RSSI into 0..99 for 100 levels, so a full ring never quite
     * closes against total 100.
     */
    private int wifiSignalLevel(@NonNull WifiNetwork connection) {
        int signalLevel = connection.getLevel();
        int value = WifiManager.calculateSignalLevel(signalLevel, 100);
        return value;
    }

    private void showMobileDetails(@Nullable ConnectionInfo connection) {
        if (connection != null){
            try {
                String separator = StringUtils.isBlank(connection.getIpAddress()) ? "" : " - ";
                String infoText = "";
                // A link-speed text equal to the IP address is not repeated after it.
                if (connection.getLinkSpeed() != null &&
                        !connection.getLinkSpeed().equals(connection.getIpAddress())) {
                    infoText = separator + connection.getLinkSpeed();
                }
                String text = "";
                if (connection.getIpAddress() != null) {
                    text = connection.getIpAddress();
                }
                text = text + infoText;
                setTextViewText(R.id.netViewNetworkInfo, text);
                String bssid = connection.getBssid();
                // The name label joins BSSID and gateway; without a BSSID it shows the
                // disconnected string.
                if (bssid != null) {
                    bssid = bssid + " " + connection.getGateway();
                    setTextViewText(R.id.netViewNetworkName, bssid);
                } else {
                    setTextViewText(R.id.netViewNetworkName, getString(R.string.net_status_disconnected));
                }
                text = "0 Mbps";
                // The link label shows the connection's SSID value when it is not blank, otherwise
                // "0 Mbps".
                if (!StringUtils.isBlank(connection.getSsid())) {
                    text = connection.getSsid();
                    setTextViewText(R.id.netSpeedLinkValue, text);
                } else {
                    setTextViewText(R.id.netSpeedLinkValue, text);
                }
            } catch (Exception e) {
                HotSpotApplication.getErrorReporter().report(this, "Net speed freq", true, e);
            }
        }
    }

    /**
     * Runs on the Timer's background thread, so the refresh is posted to the UI thread before
     * touching views.
     */
    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshNetworkInfo();
                }
            });
        }
    }

    /**
     * Merges into one accumulating result rather than replacing it, so fields from delay and speed
     * samples combine.
     */
    private void recordResult(SpeedTestResult result) {
        if (lastResult == null) {
            lastResult = new SpeedTestResult();
        }
        lastResult.merge(result);
    }

    private void showFormattedValue(int panelId, long speed) {
        String formatted = formatSpeed(speed);
        setTextViewText(panelId, formatted);
    }

    /**
     * Scales by 1024 per unit with one decimal: 1,572,864 bytes gives 6.197 / 3.010 = 2.06, so
     * group 2 and "1.5 MB". Sizes under 1024 show in "B"; the units cover sizes below 1024^5.
     */
    public static String formatSize(long sizeInBytes) {

        if (sizeInBytes <= 0) {
            return "0";
        }
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(sizeInBytes) / Math.log10(1024));
        DecimalFormat format = new DecimalFormat("#,##0.#");
        return format.format(sizeInBytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Missing views are skipped silently, so labels absent from the chosen layout do not throw.
     */
    private void setTextViewText(int elementId, String value) {
        TextView textView = findViewById(elementId);
        if (textView != null) {
            textView.setText(value);
        }
    }
}
