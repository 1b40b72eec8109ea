/*
 * Background task that joins the chosen network, waits for it to come up, runs a captive-portal
 * check and hands a LoginResult to the listener on the main thread. Joining happens only when the
 * current SSID differs. The wait polls the connection state about every 1.2 seconds for roughly 15
 * seconds. On API 23 and above the check is bound to the Wi-Fi network when
 * Settings.bindWifiNetwork is set. Any exception is reported and yields a failed result.
 */
package my.hotspot.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import java.util.List;

import my.hotspot.HotSpotApplication;
import my.hotspot.ui.NetworkSelectedListener;
import my.hotspot.ui.NetListManager;
import my.hotspot.ui.settings.Settings;

public class WifiConnectTask extends AsyncTask<Context, Void, LoginResult> {
    private NetListManager netListManager;

    private NetworkEntry entry;
    private NetworkSelectedListener listener;

    public WifiConnectTask(NetListManager netListManager,
            NetworkEntry entry, NetworkSelectedListener listener) {
        this.netListManager = netListManager;
        this.entry = entry;
        this.listener = listener;
    }

    @Override
    protected LoginResult doInBackground(Context... contexts) {

        try {
            WifiManager wifiManager = (WifiManager) contexts[0].getSystemService(Context.WIFI_SERVICE);
            String ssid = entry.getSsid();

            // Already on this SSID: skip reconfiguration and go straight to waiting.
            WifiNetwork currentNetwork = netListManager.getCurrentNetwork(contexts[0]);
            if (currentNetwork == null
                    || !ssid.equals(currentNetwork.getSsid())) {
                WifiConfiguration wifiConfig = new WifiConfiguration();
                // The platform expects SSIDs in double quotes; the same quoted form is matched
                // below.
                wifiConfig.SSID = "\"" +ssid+ "\"";
                // No key management: the configuration describes an open network.
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

                wifiManager.addNetwork(wifiConfig);
                List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
                if (list == null ) {
                    return new LoginResult(false);
                }

                // The first saved configuration with the quoted SSID is enabled with disableOthers
                // true, then a reconnect is forced.
                for( WifiConfiguration config : list ) {
                    if(config.SSID != null && config.SSID.equals("\"" + ssid + "\"")) {
                        wifiManager.disconnect();
                        wifiManager.enableNetwork(config.networkId, true);
                        wifiManager.reconnect();
                        break;
                    }
                }
            }

            NetworkNameFilter nameFilter = new NetworkNameFilter();

             long init = System.currentTimeMillis();

            ConnectionState connectionState;
            // Exits: CONNECTED_NOIP disconnects and fails after a pause, ERROR fails at once,
            // CONNECTED or PROBABLY_CAPTIVE_PORTAL proceed, and any other state waits and retries.
            while (true) {
                connectionState = netListManager.getConnectionState(contexts[0]);

                if (ConnectionState.CONNECTED_NOIP.equals(connectionState)) {
                    wifiManager.disconnect();
                    pause();
                    return new LoginResult(false);
                }

                if (ConnectionState.ERROR.equals(connectionState)) {
                    return new LoginResult(false);
                }

                boolean connected = ConnectionState.CONNECTED == connectionState
                        || ConnectionState.PROBABLY_CAPTIVE_PORTAL == connectionState;
                if (connected)
                    break;

                // Checked before the pause, so the last poll can land past 15 s: a check at 14.9 s
                // passes, and the next runs near 16.1 s and fails.
                boolean timedout = System.currentTimeMillis() - init > 15 * 1000;
                if (timedout) {
                    return new LoginResult(false);
                }

                pause();
            }

            // Stays null unless binding applies, which makes the checker use the default route.
            android.net.Network net = null;

            if (android.os.Build.VERSION.SDK_INT >= 23) {

                if (Settings.bindWifiNetwork) {
                    ConnectivityManager conn = (ConnectivityManager) contexts[0].getSystemService(Context.CONNECTIVITY_SERVICE);
                    android.net.Network[] networks = conn.getAllNetworks();

                    for (android.net.Network n : networks) {
                        NetworkInfo netInfo = conn.getNetworkInfo(n);
                        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            net = n;
                            break;
                        }
                    }
                }
            }

            CaptivePortalChecker checker = new CaptivePortalChecker(  );
            // The last polled state is passed on, so PROBABLY_CAPTIVE_PORTAL makes the checker
            // read the page.
            CheckResult check = checker.check(net, connectionState);

            // CAPTIVE_PORTAL_TRY still reports failure but carries the portal address for the
            // caller.
            LoginResult result = new LoginResult(CheckResult.INTERNET_CONNECTION.equals(check));
            if (check.equals(CheckResult.CAPTIVE_PORTAL_TRY)) {
                result.setRedirectUrl(checker.getPortalUrl());
            }
            return result;
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(contexts[0], "net connect task ",  false,  e);
            return new LoginResult(false);
        }
    }

    /**
     * An interrupt is swallowed and polling continues.
     */
    private void pause() {
        try {
            Thread.sleep(1200);
        } catch (Exception e) {
            // ok :)
        }
    }

    @Override
    protected void onPostExecute(LoginResult loginResult) {
        listener.onNetworkUpdated(entry, loginResult);
    }
}
