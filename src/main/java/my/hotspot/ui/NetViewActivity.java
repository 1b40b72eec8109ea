/*
 * Shows the details of one Wi-Fi network, chosen by the SSID in the "selectedTask" intent extra:
 * name, frequency, BSSID, capabilities, a status line and a live signal chart drawn against three
 * fixed threshold lines. onCreate picks the layout, builds the chart objects and loads the
 * optional ads. onResume starts a Timer that calls loadScanResult every 2 s. Each call finds the
 * network again, updates signalLevel and posts refreshUi to the UI thread, which redraws the chart
 * and the connect button at most every 700 ms. onPause cancels that timer. Buttons start a manual
 * connection test, or open the speed screen, possibly after an interstitial ad.
 */
package my.hotspot.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.internet.wififree.R;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import my.hotspot.AnalyticsLogger;
import my.hotspot.HotSpotApplication;
import my.hotspot.logic.NetStatusFormatter;
import my.hotspot.logic.NetworkEntry;
import my.hotspot.logic.SignalThresholds;
import my.hotspot.logic.TestResultListener;
import my.hotspot.logic.WifiConnectTask;
import my.hotspot.logic.WifiNetwork;
import my.hotspot.rate.RateCallback;
import my.hotspot.rate.RateManager;
import my.hotspot.ui.util.DimensHelper;

public class NetViewActivity extends AppCompatActivity {

    /**
     * Y values of the three reference lines, in the same index order as seriesColors and the
     * titles in initSeries. The loops index these arrays together, so all of them must have the
     * same length.
     */
    private static final int [] seriesKeys = new int [] {
            SignalThresholds.lowThreshold,
            SignalThresholds.midThreshold,
            SignalThresholds.highThreshold
    };

    /**
     * Colour of each reference line, matched by index to seriesKeys: the low threshold is red, the
     * mid threshold yellow and the high threshold green.
     */
    private static final int [] seriesColors = new int [] {
            Color.RED,
            Color.YELLOW,
            Color.GREEN
    };

    /**
     * Created in onResume, then cancelled and set to null in onPause, so scan polling runs only
     * while the activity is in the foreground.
     */
    private Timer refreshTimer;
    /**
     * Running bounds of the plotted signal levels. They start at -80 and -60 and only widen, in
     * refreshChart. For example, a reading of -92 lowers minSignal to -92, and updateAxis then
     * spans -102 to -50.
     */
    private double minSignal = -80;
    private double maxSignal = -60;

    private org.achartengine.g.c_2 [] seriesArray;
    private org.achartengine.g.c_2 signalSeries;
    private org.achartengine.g.d_2 chartDataset;
    private org.achartengine.h.d_2 chartRenderer;
    /**
     * Created in initChart. refreshChart calls chartView.a() after feeding each new value to the
     * series.
     */
    private org.achartengine.b_2 chartView;
    /**
     * Time in milliseconds of the last chart redraw, which refreshUi uses to throttle redraws. It
     * starts at 0, so the first refreshUi always redraws.
     */
    private long lastChartUpdate;
    private DimensHelper dimensHelper;
    /**
     * Latest signal level of the selected network. It is set by showNetworkDetails and
     * loadScanResult, set to -100 when the network is not found, and read by refreshChart.
     */
    private double signalLevel;
    /**
     * Null when the controller has no selected SSID or the ad request failed. In that case
     * showInterstitialThen starts the target activity directly.
     */
    private InterstitialAd interstitialAd;

    private void openCustomerSupport() {
        Intent appInfoIntent = new Intent(this, CustomerSupportActivity.class);
        startActivity(appInfoIntent);
    }

    /**
     * Builds a new manager on each onResume with these thresholds: 2 sessions, 3 install days, 4
     * uses and a 1-day reminder interval, with no "later" button and no forcing. The callback
     * passes the rating to analytics and reports, rather than throws, any failure.
     */
    private RateManager buildRatePrompt() {
        RateManager manager = new RateManager(this);
        manager.setMinSessionCount(2);
        manager.setMinInstallDays(3);
        manager.setMinUsageCount(4);
        manager.setRemindIntervalDays(1);
        manager.setShowLaterButton(false);
        manager.setForce(false);

        manager.addCallback(new RateCallback() {
            @Override
            public void onRateResult(int rating) {
                try {
                    AnalyticsLogger
                            .getInstance()
                            .logRate(NetViewActivity.this, rating);
                } catch (Exception e) {
                    HotSpotApplication.getErrorReporter().report(NetViewActivity.this, "rate invite", true, e);
                }
            }
        });

        return manager;
    }

    /**
     * Loads the banner only when the current layout contains adView2. Failures are reported, so
     * the screen still works without ads.
     */
    private void loadAds() {
        try {
            AdView adView = findViewById(R.id.adView2);
            if (adView != null) {
                AdRequest.Builder builder = new AdRequest.Builder();
                // When the consent policy asks for non-personalized ads, the AdMob extras bundle
                // carries npa=1. createInterstitial builds its request the same way.
                if (HotSpotApplication.policy.getNonPersonalizedAds()) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }
                AdRequest adRequest = builder.build();
                adView.loadAd(adRequest);
            }
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "showing adds", true, e);
        }
    }

    /**
     * Records the network's SSID as selected in the controller before starting WifiConnectTask.
     * isConnectEnabled hides the button whenever the controller reports a selected SSID, and
     * updateConnectButton applies that right away. The status text switches to the testing message
     * without waiting for a result. Nothing happens if the intent names no known network.
     */
    private void startManualTest() {
        try {
            NetListManager wifiController = HotSpotApplication.getWifiController();
            NetworkEntry network = getSelectedNetwork(getIntent());

            if (network != null) {
                wifiController.setSelectedSsid(network.getSsid());
                TestResultListener listener = new TestResultListener(wifiController, this, false);
                new WifiConnectTask(wifiController, network, listener).execute(this);

                TextView statusView = getStatusView();
                if (statusView != null) {
                    statusView.setText(getString(R.string.net_status_testing));
                }

                updateConnectButton();
            }
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "manual test open network", true, e);
        }
    }

    /**
     * Runs on the Timer thread every 2 s. It changes no views itself; status text and chart
     * updates go through refreshUi, which posts them to the UI thread. Errors are reported without
     * user-visible notice.
     */
    public void loadScanResult() {

        NetListManager controller = HotSpotApplication.getWifiController();

        try {

            String selected = getSelectedNetworkSsid(getIntent());
            // Unlike getSelectedNetwork, this lookup passes true as its last argument.
            NetworkEntry scanResult = controller.findNetworkBySsid(getApplicationContext(), selected, true);

            if (scanResult != null) {
                signalLevel = scanResult.getLevel();

                NetStatusFormatter formatter = new NetStatusFormatter(
                        getApplicationContext(),
                        controller.getCurrentNetwork(this),
                        controller
                );

                final String descStr = formatter.describe(scanResult, true);

                refreshUi(descStr);

                // When the entry found is not a WifiNetwork, a new scan is started and the
                // countdown bar updated, as when nothing is found, so later ticks can pick up
                // fresh results.
                if (!(scanResult instanceof WifiNetwork)) {
                    controller.startScan(getApplicationContext());
                    updateScanProgress(controller);
                }
            } else {
                controller.startScan(getApplicationContext());
                updateScanProgress(controller);

                // The value -100 plots a missing network low on the chart. From the initial bounds
                // this lowers minSignal to -100 and the axis floor to -110. Passing null to
                // refreshUi keeps the previous status text.
                signalLevel = -100;
                refreshUi(null);
            }
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "Error receiving netview scan result", false, e);
        }
    }

    /**
     * The text is set on every call. The chart and connect button are refreshed only when more
     * than 700 ms have passed since the last redraw, so two calls 500 ms apart give one redraw.
     * Exceptions are caught inside the runnable, because the UI thread would otherwise crash.
     */
    private void refreshUi(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (text != null) {
                        TextView statusView = getStatusView();
                        if (statusView != null) {
                            statusView.setText(text);
                        }
                    }

                    long time = System.currentTimeMillis();
                    if (time - lastChartUpdate > 700) {
                        refreshChart();
                        updateConnectButton();
                        lastChartUpdate = time;
                    }
                } catch (Exception e) {
                    HotSpotApplication.getErrorReporter().report(NetViewActivity.this, "refresh ui chart", true, e);
                }
            }
        });
    }

    /**
     * Widens minSignal and maxSignal to include signalLevel, then passes each reference series its
     * fixed key and passes the signal series the current level. Finally it sets the axis range
     * around the same time and calls chartView.a(). It assumes initSeries and initChart have run,
     * and must run on the UI thread.
     */
    private void refreshChart() {

        double drawLevel = signalLevel;
        if (minSignal > drawLevel) {
            minSignal = drawLevel;
        }

        if (maxSignal < drawLevel) {
            maxSignal = drawLevel;
        }

        Date now = new Date();
        long time = now.getTime();

        for (int i = 0; i< seriesColors.length; i++) {
            // Each reference series gets a time 5 s ahead of now, which is past the latest shown
            // time of now + 2 s set in updateAxis.
            seriesArray[i].a(new Date(time + 5000), seriesKeys[i]);
        }

        signalSeries.a(now, drawLevel);

        updateAxis(time);
        chartView.a();
    }

    /**
     * The array holds the X range, from 20 s before time to 2 s after it, then the Y range padded
     * by 10 beyond the running bounds. For example, time 100000 with bounds -80..-60 gives {80000,
     * 102000, -90, -50}.
     */
    private void updateAxis(long time) {
        chartRenderer.a(new double [] {
                time - 20000, // earliest shown
                time + 2000,  // latest shown
                minSignal - 10,
                maxSignal + 10
        });
    }

    /**
     * A TimerTask, so loadScanResult runs on the Timer's own thread and not on the UI thread.
     */
    private class ScanRefreshTask extends TimerTask {
        @Override
        public void run() {
            loadScanResult();
        }
    }

    /**
     * Created on first use and reused for every toPx call in this activity.
     */
    private DimensHelper getDimensHelper() {
        if (dimensHelper == null) {
            dimensHelper = DimensHelper.getInstance(this);
        }

        return dimensHelper;
    }

    private TextView getDescriptionView() {
        return findViewById(R.id.netViewNetworkDescription);
    }

    private TextView getNameView() {
        return findViewById(R.id.netViewNetworkName);
    }

    private TextView getStatusView() {
        return findViewById(R.id.netViewNetworkStatus);
    }

    private TextView getFrequencyView() {
        return findViewById(R.id.netViewNetworkFreq);
    }

    /**
     * Builds the object passed first to chartRenderer.a in initSeries, which pairs it by order
     * with signalSeries, the first entry added to chartDataset. Its sizes go through toPx with 16,
     * 16 and 3, and its colour is white.
     */
    private org.achartengine.h.e buildSeriesRenderer() {
        org.achartengine.h.e result = new org.achartengine.h.e();
        result.b(true);
        result.b(getDimensHelper().toPx(16));
        result.a((float) getDimensHelper().toPx(16));
        result.a(org.achartengine.f.d_2.CIRCLE);
        result.a(Color.WHITE);
        result.c(true);

        result.b((float) getDimensHelper().toPx(3));
        result.a(false);

        return result;
    }

    /**
     * Screen width in density-independent units, computed as widthPixels divided by density. For
     * example, 1080 px at density 3.0 gives 360. It returns 0 if the metrics cannot be read, which
     * showNetworkDetails treats as a narrow screen.
     */
    private float getScreenWidthDp() {
        Resources resources = null;
        float screenWidthDp = 0;

        try {
            resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            float screenWidth = dm.widthPixels;
            screenWidthDp = screenWidth / dm.density;
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "get width", true, e);
        }

        return screenWidthDp;
    }

    /**
     * Returns false when the configuration cannot be read, so callers then behave as for portrait.
     */
    private boolean isLandscape() {
        boolean result = false;

        try {
            result = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "is land", true, e);
        }

        return result;
    }

    /**
     * Must run after initSeries, which creates chartDataset and chartRenderer. In portrait it
     * calls chartRenderer.y(15) first. The chart view is then created with the "H:mm:ss" time
     * format and added to signalChartView at full width.
     */
    public void initChart() {
        LinearLayout chartContainer = findViewById(R.id.signalChartView);
        if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            chartRenderer.y(15);
        }

        chartView = org.achartengine.a_2.a(this, chartDataset, chartRenderer, "H:mm:ss");
        chartContainer.addView(chartView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // set contents
            boolean available = HotSpotApplication.isAvailable(getApplicationContext());
            // Only the layout chosen when HotSpotApplication.isAvailable returns true is meant for
            // a banner, and loadAds runs only in that case.
            int layoutId = available
                    ? R.layout.net_details_view_appcompat_with_banner
                    : R.layout.net_details_view_appcompat_noadds;
            setContentView(layoutId);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setHomeAsUpIndicator(R.drawable.ic_wifi_feed_36dp);
                ab.setDisplayHomeAsUpEnabled(true);
            }

            // init ads
            if (available) {
                loadAds();
            }

            // fill ui
            NetworkEntry selected = this.getSelectedNetwork(this.getIntent());
            // The series and renderers must exist before initChart builds the chart view from
            // them. showNetworkDetails only fills text and wires the buttons.
            initSeries(savedInstanceState);
            showNetworkDetails(selected);
            initChart();
            // A null selection makes network.getSsid() throw inside showScanProgress, which
            // reports it.
            showScanProgress(selected);

            // precache interstitial
            interstitialAd = createInterstitial(this, "ca-app-pub-0000000000000000/0000000000");
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(NetViewActivity.this, "Error creating net view activity", true, e);
        }
    }

    /**
     * Shows or hides the connect button again once the menu exists. Returning true displays the
     * menu even if inflation failed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.task_view_menu, menu);
            updateConnectButton();
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "Net view menu inflation", true, e);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the app-info item is handled here. Every other item, including the home-as-up
        // arrow, is passed to the superclass.
        if (id == R.id.menu_app_info) {
            openCustomerSupport();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops polling before the activity leaves the foreground. The field is set to null because a
     * cancelled Timer cannot be reused, so onResume builds a new one. Exceptions are ignored, so
     * super.onPause always runs.
     */
    @Override
    protected void onPause() {
        try {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer.purge();
                refreshTimer = null;
            }

        } catch (Exception e) {
            
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            refreshTimer = new Timer();
            // The first poll comes 500 ms after resume and the rest follow every 2000 ms at a
            // fixed rate.
            refreshTimer.scheduleAtFixedRate(new ScanRefreshTask(), 500, 2000);

            RateManager manager = buildRatePrompt();
            manager.showIfNeeded(this);
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(NetViewActivity.this, "resuming net view", true, e);
        }
    }

    /**
     * Starts a Wi-Fi scan each time the activity becomes visible, so the first timed poll can see
     * fresh results.
     */
    @Override
    protected void onStart() {
        try {
            super.onStart();

            NetListManager wifiController = HotSpotApplication.getWifiController();
            wifiController.startScan(this.getApplicationContext());
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "net view start", true, e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no layout space. It does nothing when
     * the current layout has no such button.
     */
    public void updateConnectButton() {
        View button = findViewById(R.id.testConnectButton);

        if (button != null) {
            boolean enabled = isConnectEnabled();
            button.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fills the parts that do not change between polls. In landscape on screens narrower than 500
     * dp the frequency label is dropped. For example, a 480 dp landscape screen shows "2412 MHz
     * (bssid)", while portrait adds the label and a space in front. It also seeds signalLevel and
     * wires both buttons. A null network only sets the name to "?".
     */
    private void showNetworkDetails(NetworkEntry network) {
        try {
            if (network != null) {
                String frequencyText = "";
                if (!isLandscape() || getScreenWidthDp() >= 500) {
                    frequencyText = getString(R.string.net_view_frequency) + " ";
                }

                String format = frequencyText
                        + network.getFrequency()
                        + " MHz"
                        + " (" + network.getBssid() + ")";
                setNetworkFrequency(format);
                setNetworkName(network.getSsid());
                setNetworkDescription(formatCapabilities(network.getCapabilities()));

                NetListManager wifiController = HotSpotApplication.getWifiController();
                NetStatusFormatter formatter = new NetStatusFormatter(this,
                        wifiController.getCurrentNetwork(getApplicationContext()), wifiController);
                TextView statusView = getStatusView();
                statusView.setText(formatter.describe(network, true));

                this.signalLevel = network.getLevel();
                setupSpeedTestButton(formatter, network);
                setupConnectButton(formatter, network);

            } else {
                getNameView().setText("?");
            }
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(NetViewActivity.this, "net view ui update", true, e);
        }
    }

    /**
     * True only when the intent's SSID resolves to a network and the controller reports no
     * selected SSID. Any exception yields false, so the button is hidden on error.
     */
    private boolean isConnectEnabled() {
        boolean result = true;

        try {
            NetworkEntry network = getSelectedNetwork(getIntent());

            if (network == null || HotSpotApplication.getWifiController().hasSelectedSsid()) {
                result = false;
            }
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "connect button enabled?", true, e);
            result = false;
        }

        return result;
    }

    /**
     * On Android 8.1 (O_MR1) and below this returns at once. Otherwise the countdown bar is made
     * visible unless the device is already connected to this network.
     */
    private void showScanProgress(NetworkEntry network) {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                return;
            }

            if (!HotSpotApplication.getWifiController().isConnectedTo(getApplicationContext(), network.getSsid())) {
                View progressBar = findViewById(R.id.next_scan_progress);
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "show scan progress view", true, e);
        }
    }

    /**
     * Reads the raw "selectedTask" extra and returns null when the intent or its extras are
     * missing. A non-String value would throw ClassCastException to the caller.
     */
    private String getSelectedNetworkSsid(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            return (String) intent.getExtras().get("selectedTask");
        }

        return null;
    }

    /**
     * A lone ']' is taken literally by Java regex. For example, "[WPA2-PSK-CCMP][ESS]" becomes
     * "[WPA2-PSK-CCMP] [ESS] ".
     */
    private String formatCapabilities(String scanCaps) {
        // allow line breaks between the bracketed capability entries
        return scanCaps.replaceAll("]", "] ");
    }

    /**
     * Sets the countdown bar to 30 minus the scan cooldown cast to int; results below 5 have 30
     * added. For example, cooldown 12 gives 18, cooldown 28 gives 2 and then 32, and cooldown 40
     * gives -10 and then 20. It is skipped on Android 8.1 and below, as in showScanProgress.
     */
    private void updateScanProgress(NetListManager wifiController) {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                return;
            }

            int scanCooldown = (int) wifiController.getScanCooldown();
            final int scanInterval = 30;
            final int fastScanMode = 5;

            int value = scanInterval - scanCooldown;

            // small values are shifted up by one scan interval
            boolean fastScan = value < fastScanMode;
            if (fastScan) {
                value += scanInterval;
            }

            ProgressBar progressBar = findViewById(R.id.next_scan_progress);
            progressBar.setProgress(value);

        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "scan progress", true, e);
        }
    }

    /**
     * Resolves the "selectedTask" SSID through the controller, passing false as the last argument.
     * It returns null when the intent, extras or SSID are missing, and otherwise whatever
     * findNetworkBySsid returns.
     */
    private NetworkEntry getSelectedNetwork(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                NetListManager wifiController = HotSpotApplication.getWifiController();
                String ssid = (String) extras.get("selectedTask");

                if (ssid != null) {
                    return wifiController.findNetworkBySsid(
                            this.getApplicationContext(),
                            ssid,
                            false
                    );
                }
            }
        }

        return null;
    }

    /**
     * The listener captures the network given at setup time, not one looked up when clicked. It
     * does nothing when the layout lacks the button.
     */
    private void setupSpeedTestButton(final NetStatusFormatter formatter, final NetworkEntry network) {
        try {
            View goToSpeedTestButton = findViewById(R.id.goToSpeedTestButton);

            if (goToSpeedTestButton != null) {
                goToSpeedTestButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openSpeedTest(network);
                    }
                });
            }
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "create go to speed test button", true, e);
        }
    }

    /**
     * Passes the SSID in the same "selectedTask" extra this activity reads, then navigates through
     * showInterstitialThen. A null network throws at getSsid, and that is reported here.
     */
    private void openSpeedTest(NetworkEntry selected) {

        try {
            Intent intent = new Intent(this, NetSpeedActivity.class);
            intent.putExtra("selectedTask", selected.getSsid());
            showInterstitialThen(interstitialAd, this, intent);
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(NetViewActivity.this, "go to speed view", true, e);
        }
    }

    /**
     * A click runs startManualTest, which looks the network up again from the intent. The call
     * after wiring applies the button's visibility straight away.
     */
    private void setupConnectButton(final NetStatusFormatter formatter, final NetworkEntry network) {
        try {
            View connectButton = findViewById(R.id.testConnectButton);

            if (connectButton != null) {
                connectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startManualTest();
                    }
                });
            }

            updateConnectButton();
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(this, "create go to speed test button", true, e);
        }
    }

    public void setNetworkName(String ssid) {
        getNameView().setText(ssid);
    }

    public void setNetworkDescription(String moreInfo) {
        TextView descriptionView = getDescriptionView();

        if (descriptionView != null) {
            descriptionView.setText(moreInfo);
        }
    }

    public void setNetworkFrequency(String frequencyText) {
        getFrequencyView().setText(frequencyText);
    }

    /**
     * Adds signalSeries "A" to chartDataset first, then the three reference series titled bad,
     * good and excellent. Each reference series first gets its key with a time 30 s before now,
     * earlier than the 20 s window set in updateAxis. chartRenderer receives the signal series'
     * object first and then one per reference series, keeping the same order as the dataset.
     */
    private void initSeries(Bundle savedInstanceState) {

        DimensHelper helper = getDimensHelper();

        signalSeries = new org.achartengine.g.c_2("A");
        chartDataset = new org.achartengine.g.d_2();
        chartDataset.a(signalSeries);

        chartRenderer = new org.achartengine.h.d_2();
        chartRenderer.a(buildSeriesRenderer());
        chartRenderer.c(Color.LTGRAY);
        chartRenderer.w(Color.rgb(136, 136, 136));
        chartRenderer.b(0);
        chartRenderer.b(true);
        chartRenderer.x(Color.argb(0, 1, 1, 1));
        chartRenderer.f(false);
        chartRenderer.k(true);
        chartRenderer.b((float) helper.toPx(14));
        chartRenderer.a((float) helper.toPx(14));

        chartRenderer.j(false);
        chartRenderer.d((float) helper.toPx(6));
        chartRenderer.a(new int[] { helper.toPx(5), 0, helper.toPx(1), 0 });

        chartRenderer.d(true);
        chartRenderer.g(false);
        chartRenderer.l(true);

        chartRenderer.c(true);

        chartRenderer.a(true);
        chartRenderer.e(true);

        final String [] titles = new String [] {
                getString(R.string.net_view_signal_bad),
                getString(R.string.net_view_signal_good),
                getString(R.string.net_view_signal_excellent)
        };

        // Both arrays have a fixed length of 3, which must equal seriesColors.length,
        // seriesKeys.length and titles.length, because the loop indexes all of them by i.
        seriesArray = new org.achartengine.g.c_2[3];
        org.achartengine.h.e [] seriesRenderers = new org.achartengine.h.e [3];

        for (int i=0; i< seriesColors.length; i++) {
            seriesRenderers[i] = new org.achartengine.h.e();
            seriesRenderers[i].a(seriesColors[i]);
            seriesRenderers[i].b(3.0f);
            seriesRenderers[i].a(true);

            seriesArray[i] = new org.achartengine.g.c_2(titles[i]);
            long now = new Date().getTime();

            seriesArray[i].a(new Date(now - 30000), seriesKeys[i]);

            chartDataset.a(seriesArray[i]);
            chartRenderer.a(seriesRenderers[i]);
        }
    }

    /**
     * Returns null without requesting anything when the controller has no selected SSID, and also
     * when the request throws, which is reported. Otherwise loading starts at creation, before any
     * speed-test tap.
     */
    private InterstitialAd createInterstitial(Context context, String unitId) {

        try {
            if (!HotSpotApplication.getWifiController().hasSelectedSsid()) {
                return null;
            }

            InterstitialAd result = new InterstitialAd(context);
            result.setAdUnitId(unitId);
            AdRequest.Builder builder = new AdRequest.Builder();
            if (HotSpotApplication.policy.getNonPersonalizedAds()) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            AdRequest request = builder.build();
            result.loadAd(request);
            return result;
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(context, "requesting interstitial", true, e);
        }

        return null;
    }

    /**
     * When ad is non-null, ad.b() is true and the activity is usable and not finishing, this calls
     * ad.c() and sets a listener whose a() callback starts forward if the activity is still
     * usable. When the activity is not usable it returns without navigating. With no ad, or when
     * ad.b() is false, it starts forward directly. On an exception it reports the error and tries
     * once more to start forward directly. Every path returns false.
     */
    public boolean showInterstitialThen(InterstitialAd ad, final Activity context, final Intent forward) {
        try {
            if (ad != null && ad.b()) {
                boolean canUseActivity = canUseActivity(context);
                if (canUseActivity && !context.isFinishing()) {
                    ad.c();

                    ad.setAdListener(new AdListener() {
                        @Override
                        public void a() {
                            try {
                                if (canUseActivity(context) && !context.isFinishing()) {
                                    context.startActivity(forward);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                } else {
                    return false;
                }
            } else {
                context.startActivity(forward);
            }
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(context, "show interst fwd", true, e);

            try {
                context.startActivity(forward);
            } catch (Exception e2) {
            }
        }

        return false;
    }

    /**
     * Activity.isDestroyed exists only from API 17, so below that level this returns false.
     */
    private boolean canUseActivity(Activity context) {
        if (Build.VERSION.SDK_INT >= 17) {
            return !context.isDestroyed();
        }

        return false;
    }
}
