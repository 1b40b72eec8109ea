package my.hotspot.logic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The last connect test outcome per SSID, kept in its own SharedPreferences file with the SSID as
 * key. The scan refresh reads it on the timer thread while tests save it on the UI thread, so
 * every method locks on this instance.
 */
public class TestHistory {

    private static final String PREFS_NAME = "test_history";
    static final String SUCCESS = "success";
    static final String FAILURE = "failure";
    static final String PORTAL = "portal";

    private final Map<String, String> outcomes = new HashMap<>();

    /**
     * Replaces what is held in memory with the saved outcomes.
     */
    public synchronized void load(Context context) {
        outcomes.clear();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                outcomes.put(entry.getKey(), (String) entry.getValue());
            }
        }
    }

    /**
     * A result with a redirect URL counts as a portal even though it is not a success.
     */
    public synchronized void save(Context context, String ssid, LoginResult result) {
        String outcome = FAILURE;
        if (result != null && result.getRedirectUrl() != null) {
            outcome = PORTAL;
        } else if (result != null && result.isSuccess()) {
            outcome = SUCCESS;
        }
        outcomes.put(ssid, outcome);
        prefs(context).edit().putString(ssid, outcome).apply();
    }

    /**
     * True when the last outcome recorded for the SSID found a portal.
     */
    public synchronized boolean isCaptive(String ssid) {
        return PORTAL.equals(outcomes.get(ssid));
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
