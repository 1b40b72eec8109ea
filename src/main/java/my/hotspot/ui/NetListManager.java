/*
 * Holds the app's Wi-Fi scan and connection state and wraps the WifiManager and
 * ConnectivityManager queries behind methods that report exceptions through the app error reporter
 * instead of throwing. Scan results flow from startScan (throttled request) to getWifiScan (reads
 * the platform's cached results and keeps the two most recent distinct lists) and on to
 * findNetworkBySsid, alongside the externally set ScanHolder. The selected SSID, connect times and
 * scan caches are guarded by the instance monitor, while the pending SSID has its own lock object.
 * In test mode, demo scan lists replace real ones and broadcast receivers are only kept in a set.
 */
package my.hotspot.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import my.hotspot.HotSpotApplication;
import my.hotspot.logic.ConnectionState;
import my.hotspot.logic.DebugLog;
import my.hotspot.logic.NetworkEntry;
import my.hotspot.logic.ScanHolder;
import my.hotspot.logic.ScanResultList;
import my.hotspot.logic.TestHistory;
import my.hotspot.logic.WifiNetwork;

public class NetListManager {

    private TestHistory history = new TestHistory();
    /**
     * Starts as an empty list stamped with construction time, so getResult returns a usable holder
     * before the first setResult.
     */
    private ScanHolder result = new ScanHolder(System.currentTimeMillis(), ScanResultList.empty());
    /**
     * SSID to wall-clock millis of the last recordConnectTime call; read by getLastConnectTime and
     * needsReconnect.
     */
    private Map<String, Long> connectTimes = new HashMap<>();
    /**
     * Updated only when the platform accepts a scan request; its initial 0 lets the first
     * startScan pass both throttles.
     */
    private long lastScanTime;
    private String selectedSsid = null;
    /**
     * Guards pendingSsid only; every other mutable field here is read and written under the
     * instance monitor, apart from lastScanTime and scanCount.
     */
    private final Object lock = new Object();
    private String pendingSsid = null;
    /**
     * Filled only in test mode, where receivers are tracked here instead of being registered with
     * the system.
     */
    private Set<BroadcastReceiver> receivers = new HashSet<>();
    private boolean testMode = false;
    /**
     * The distinct scan before latestScan, passed to ScanResultList.fromScanResults as its
     * baseline; in test mode it holds the last demo list.
     */
    private ScanResultList previousScan = null;
    private ScanResultList latestScan = null;

    public NetListManager(boolean testMode) {
        this.testMode = testMode;
    }

    /**
     * Counts startScan calls that got past the throttle, whether or not the platform then accepted
     * the scan.
     */
    private int scanCount = 0;

    public synchronized void setResult(ScanHolder result) {
        this.result = result;
    }

    public void enableWifi(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
    }

    public String getPendingSsid() {
        synchronized (lock) {
            return pendingSsid;
        }
    }

    /**
     * Reads the results the platform already has; it does not start a scan. A null list or an
     * exception yields an empty list without touching the cached scans.
     */
    public synchronized ScanResultList getWifiScan(Context context) {
        if (testMode) {
            previousScan = ScanResultList.createDemoList(context, history);
            return previousScan;
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> list = wifi.getScanResults();
            if (list == null) {
                return (ScanResultList.empty());
            }
            ScanResultList result = ScanResultList.fromScanResults(list, previousScan, this.history);
            // The caches rotate only when the content changes, so reading the same results again
            // keeps the older list as the baseline for the next comparison.
            if (!result.isSameAs(latestScan)) {
                previousScan = latestScan;
                latestScan = result;
            }
            return result;
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(context, "problem getting scan result", true, e);
            return (ScanResultList.empty());
        }
    }

    public synchronized ScanHolder getResult() {
        return result;
    }

    public void loadHistory(Context context) {
        try {
            history.load(context);
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(context, "loading test history", true, e);
        }
    }

    public void playNotificationSound(Context context) {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            if (r!=null) {
                r.play();
            }
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(context, "Problem with sound notification", false, e);
        }
    }

    /**
     * Seconds until startScan will pass its time-window check, matching its windows: 31 s above
     * API 27, otherwise 1 s. Example: 10 000 ms after the last accepted scan gives (31 000 − 10
     * 000) / 1000 = 21; the value turns zero or negative once the window has passed, and integer
     * division truncates, so 500 ms left shows as 0.
     */
    public long getScanCooldown() {
        if (Build.VERSION.SDK_INT > 27) {
            return (30 * 1000L + 1000L - (System.currentTimeMillis() - lastScanTime)) / 1000;
        } else {
            return (1000L - (System.currentTimeMillis() - lastScanTime)) / 1000;
        }
    }

    /**
     * Checks run from strongest to weakest evidence: connectivity says Wi-Fi is connected, then
     * the supplicant has finished association, then connecting. ERROR is returned only when an
     * exception was caught.
     */
    public ConnectionState getConnectionState(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiInfo != null && wifiInfo.isConnected()) {
                WifiInfo inf = wifi.getConnectionInfo();
                // An IP address of 0 means the connection has no address assigned yet.
                if (inf != null && inf.getIpAddress() == 0) {
                    return ConnectionState.CONNECTED_NOIP;
                }
                if (inf != null && inf.getIpAddress() != 0) {
                    return ConnectionState.CONNECTED;
                }
            }

            WifiInfo connectionInfo = wifi.getConnectionInfo();
            // Reached when ConnectivityManager did not report Wi-Fi as connected, or it did but
            // getConnectionInfo returned null.
            if (connectionInfo != null && SupplicantState.COMPLETED.equals(connectionInfo.getSupplicantState())) {
                if (connectionInfo.getIpAddress() != 0) {

                    // Associated with an address but not carrying the default route is treated as
                    // a likely captive portal; if Wi-Fi is the active network it counts as
                    // connected.
                    NetworkInfo network = manager.getActiveNetworkInfo();
                    if (network != null && network.getType() == ConnectivityManager.TYPE_WIFI) {
                        return ConnectionState.CONNECTED;
                    }
                    return ConnectionState.PROBABLY_CAPTIVE_PORTAL;
                }

            }
            if (wifiInfo != null && !wifiInfo.isConnected() && wifiInfo.isConnectedOrConnecting()) {
                return ConnectionState.CONNECTING;
            }
            return ConnectionState.DISCONNECTED;
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(context, "wifiNetworkIsConnectedWithValidIp?", true, e);
        }
        return ConnectionState.ERROR;
    }


    public boolean isWifiEnabled(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.isWifiEnabled();
    }

    /**
     * Prefers the live connection when already connected to the SSID; otherwise it searches a
     * fresh read of the scan (scan true) or the stored ScanHolder. It returns the first exact SSID
     * match, or null when nothing matches or an exception was reported. Nested calls to the
     * synchronized getWifiScan and getResult re-enter the same monitor.
     */
    public synchronized NetworkEntry findNetworkBySsid(Context context, String ssid, boolean scan) {
        try {
            if (isConnectedTo(context, ssid)) {
                WifiNetwork currentNetwork = getCurrentNetwork(context);
                if (currentNetwork != null) {
                    return currentNetwork;
                }
            }
            ScanResultList scanResults = scan?getWifiScan(context):getResult().getScanResults();
            for (NetworkEntry current : scanResults.getNetworks()) {
                if (current.getSsid().equals(ssid)) {
                    return current;
                }
            }
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(context, "bySSID", true, e);
        }
        return null;
    }

    /**
     * A null receiver is logged and ignored; in test mode only the tracking set is updated.
     */
    public synchronized void unregisterReceiver(ContextWrapper wrapper, BroadcastReceiver receiver) {
        if (receiver == null) {
            Log.e("NetListManager", "Trying to unregister null receiver");
            return;
        }
        try {
            if (testMode) {
                receivers.remove(receiver);
            } else {
                wrapper.unregisterReceiver(receiver);
            }
        } catch (Exception ex) {
            HotSpotApplication.getErrorReporter().report(wrapper, "problem with unRegistering receiver", true, ex);
        }
    }

    public int getScanCount() {
        return scanCount;
    }

    /**
     * Returns null unless Wi-Fi is connected or connecting and the connection info carries a
     * non-empty SSID.
     */
    public WifiNetwork getCurrentNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isConnectedOrConnecting()) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                if (!TextUtils.isEmpty(connectionInfo.getSSID())) {
                    return new WifiNetwork(connectionInfo);
                }
            }
        }
        return null;
    }

    public void setPendingSsid(String ssid) {
        synchronized (lock) {
            this.pendingSsid = ssid;
        }
    }

    /**
     * Throttles scan requests to one per 31 s above API 27 and one per second otherwise, both
     * measured from the last accepted request. Because lastScanTime changes only when the platform
     * accepts, a refused or disabled-radio attempt can be retried at once.
     */
    public void startScan(Context context) {
        if (Build.VERSION.SDK_INT > 27 && ((System.currentTimeMillis() - lastScanTime) < 30 * 1000L + 1000L)) {
            return;
        }
        if (System.currentTimeMillis() - lastScanTime < 1000L) {
            return;
        }
        scanCount++;
        DebugLog.log("Starting wifi scan!");
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi.isWifiEnabled()) {
                if (wifi.startScan()) {
                    lastScanTime = System.currentTimeMillis();
                }
            }
        } catch (Exception ex) {
            HotSpotApplication.getErrorReporter().report(context, "problem starting scan result", true, ex);
        }
    }

    public synchronized boolean hasSelectedSsid() {
        return selectedSsid != null;
    }

    public synchronized String getSelectedSsid() {
        return selectedSsid;
    }

    /**
     * Unknown SSIDs yield 0, which makes needsReconnect report true for them.
     */
    public synchronized long getLastConnectTime(String ssid) {
        Long connectTime = connectTimes.get(ssid);
        return connectTime != null ? connectTime : 0;
    }

    public synchronized void setSelectedSsid(String ssid) {
        this.selectedSsid = ssid;
    }

    public void clearPendingSsid() {
        synchronized (lock) {
            pendingSsid = null;
        }
    }

    /**
     * WifiInfo.getSSID wraps UTF-8 SSIDs in double quotes, so every quote character is stripped
     * before the exact comparison, e.g. "\"Cafe\"" becomes Cafe.
     */
    public boolean isConnectedTo(Context context, String ssid) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
            String winfoSSID = info.getSSID();
            if (winfoSSID != null) {
                winfoSSID = winfoSSID.replaceAll("\"", "");
            }
            if (winfoSSID.equals(ssid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when more than 10 s have passed since the last recordConnectTime for this SSID, or when
     * none was recorded.
     */
    public synchronized boolean needsReconnect(String ssid) {
        long now = System.currentTimeMillis();
        long lastConnect = getLastConnectTime(ssid);
        if (now - lastConnect > 10 * 1000L) {
            return true;
        }
        return false;
    }

    public TestHistory getHistory() {
        return history;
    }

    /**
     * Outside test mode the receiver is registered for the scan-results-available broadcast, which
     * is how callers learn a requested scan finished.
     */
    public synchronized void registerReceiver(ContextWrapper wrapper, BroadcastReceiver receiver) {
        if (receiver == null) {
            Log.e("NetListManager", "Trying to register null receiver");
            return;
        }
        try {
            if (testMode) {
                receivers.add(receiver);
            } else {
                wrapper.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            }
        } catch (Exception ex) {
            HotSpotApplication.getErrorReporter().report(wrapper, "problem with registering receiver", true, ex);
        }
    }

    public void resetScanCount() {
        scanCount = 0;
    }

    public synchronized void recordConnectTime(String ssid) {
        connectTimes.put(ssid, System.currentTimeMillis());
    }

    /**
     * Takes the pending-SSID lock and then the instance monitor through hasSelectedSsid; idle
     * means neither a pending nor a selected SSID.
     */
    public boolean isIdle() {
        synchronized (lock) {
            return pendingSsid == null && !hasSelectedSsid();
        }
    }

    /**
     * Mobile data counts when connected or connecting, Wi-Fi only when connected; the decision
     * itself is left to ConnectionAvailability.evaluate, and an exception gives false.
     */
    public boolean checkConnectionAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean mobileConnected = (mobile != null) && (mobile.getState()==NetworkInfo.State.CONNECTED || mobile.getState()==NetworkInfo.State.CONNECTING);

            boolean selectedNetwork = hasSelectedSsid();
            NetworkInfo wlan = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean wlanConnected = (wlan != null) && wlan.isConnected();

            return new Connectivity.ConnectionAvailability(mobileConnected, wlanConnected, selectedNetwork).evaluate();
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(context, "adds connection available?", true, e);
        }
        return false;
    }

}
