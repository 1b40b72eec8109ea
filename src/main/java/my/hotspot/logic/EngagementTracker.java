package my.hotspot.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import my.hotspot.HotSpotApplication;

/**
 * Counts the uses of the speed screen in the default SharedPreferences.
 */
public class EngagementTracker {

    private static final String USES_KEY = "speed_screen_uses";

    private Context context;

    public EngagementTracker(Context context) {
        this.context = context;
    }

    /**
     * Counts one use and returns the uses so far, this one included: 1 on the first call.
     */
    public long getCount() {
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            long count = settings.getLong(USES_KEY, 0) + 1;
            settings.edit().putLong(USES_KEY, count).apply();
            return count;
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(context, "engagement count", true, e);
        }
        return 0;
    }
}
