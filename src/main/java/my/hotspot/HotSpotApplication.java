package my.hotspot;

import android.app.Application;
import android.content.Context;

import my.hotspot.policy.ConsentState;
import my.hotspot.ui.NetListManager;
import my.hotspot.ui.settings.Settings;

/**
 * Holds the app-wide parts: the one NetListManager, the error reporter and the consent state.
 */
public class HotSpotApplication extends Application {

    public static ConsentState policy;

    private static NetListManager wifiController;
    private static final ErrorReporter errorReporter = new ErrorReporter();

    @Override
    public void onCreate() {
        super.onCreate();
        policy = new ConsentState();
        wifiController = new NetListManager(Settings.testMode);
    }

    public static NetListManager getWifiController() {
        return wifiController;
    }

    public static ErrorReporter getErrorReporter() {
        return errorReporter;
    }

    /**
     * Ads show only while a connection is usable.
     */
    public static boolean isAvailable(Context context) {
        return getWifiController().checkConnectionAvailable(context);
    }
}
