package my.hotspot.logic;

import android.app.Activity;

import my.hotspot.HotSpotApplication;
import my.hotspot.ui.ExternalUrlOpener;
import my.hotspot.ui.NetListManager;
import my.hotspot.ui.NetworkSelectedListener;

/**
 * Finishes a connect test on the UI thread: frees the selection, records the time and outcome,
 * and opens the portal's login page when one was found. notify plays the notification sound at
 * the end, for tests started from the list where no screen shows the progress.
 */
public class TestResultListener implements NetworkSelectedListener {

    private NetListManager manager;
    private Activity activity;
    private boolean notify;

    public TestResultListener(NetListManager manager, Activity activity, boolean notify) {
        this.manager = manager;
        this.activity = activity;
        this.notify = notify;
    }

    @Override
    public void onNetworkUpdated(NetworkEntry entry, LoginResult testResult) {
        try {
            // Cleared first, so the connect button and the status line leave the testing state
            // even when saving below fails.
            manager.setSelectedSsid(null);
            String ssid = entry.getSsid();
            manager.recordConnectTime(ssid);
            manager.getHistory().save(activity, ssid, testResult);

            String portalUrl = testResult != null ? testResult.getRedirectUrl() : null;
            if (portalUrl != null) {
                entry.setCaptive(true);
                new ExternalUrlOpener().openExternalUrl(activity, portalUrl);
            }
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(activity, "test result", true, e);
        }
        if (notify) {
            manager.playNotificationSound(activity);
        }
    }
}
