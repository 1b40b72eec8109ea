package my.hotspot;

import android.content.Context;
import android.util.Log;

/**
 * Logs the events locally; no analytics service is behind it.
 */
public class AnalyticsLogger {

    private static final AnalyticsLogger instance = new AnalyticsLogger();

    public static AnalyticsLogger getInstance() {
        return instance;
    }

    public void logRate(Context context, int rating) {
        Log.i("HotSpot", "rate " + rating);
    }
}
