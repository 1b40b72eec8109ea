package my.hotspot.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RatingBar;

import com.internet.wififree.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a rating once the app has been started in enough sessions, installed long enough and
 * used often enough. The counts live in the "rate_prompt" SharedPreferences. Once the user rated
 * or declined, it never asks again; after a showing or a dismissal (back, or the later button) it
 * waits for the remind interval.
 */
public class RateManager {

    private static final String PREFS = "rate_prompt";
    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_SESSIONS = "session_count";
    private static final String KEY_USES = "usage_count";
    private static final String KEY_DISMISSED_TIME = "dismissed_time";
    private static final String KEY_DONE = "done";
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * The application a session was last counted for. A process holds one Application, so a new
     * one means the app's process started again.
     */
    private static Context sessionApp;

    private Activity activity;
    private int minSessionCount;
    private int minInstallDays;
    private int minUsageCount;
    private int remindIntervalDays;
    private boolean showLaterButton;
    private boolean force;
    private List<RateCallback> callbacks = new ArrayList<>();

    public RateManager(Activity activity) {
        this.activity = activity;
    }

    public void setMinSessionCount(int minSessionCount) {
        this.minSessionCount = minSessionCount;
    }

    public void setMinInstallDays(int minInstallDays) {
        this.minInstallDays = minInstallDays;
    }

    public void setMinUsageCount(int minUsageCount) {
        this.minUsageCount = minUsageCount;
    }

    public void setRemindIntervalDays(int remindIntervalDays) {
        this.remindIntervalDays = remindIntervalDays;
    }

    public void setShowLaterButton(boolean showLaterButton) {
        this.showLaterButton = showLaterButton;
    }

    /**
     * Shows the dialog on the next showIfNeeded whatever the counts say.
     */
    public void setForce(boolean force) {
        this.force = force;
    }

    public void addCallback(RateCallback callback) {
        callbacks.add(callback);
    }

    /**
     * Counts a use, and a session on the first call of the process, then shows the dialog when
     * every minimum is reached. The install day is the time of the first call ever. Returns
     * whether the dialog was shown.
     */
    public boolean showIfNeeded(Activity activity) {
        SharedPreferences prefs = getPrefs();
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();

        long installTime = prefs.getLong(KEY_INSTALL_TIME, 0);
        if (installTime == 0) {
            installTime = now;
            editor.putLong(KEY_INSTALL_TIME, installTime);
        }

        int sessions = prefs.getInt(KEY_SESSIONS, 0);
        if (sessionApp != activity.getApplicationContext()) {
            sessionApp = activity.getApplicationContext();
            sessions++;
            editor.putInt(KEY_SESSIONS, sessions);
        }

        int uses = prefs.getInt(KEY_USES, 0) + 1;
        editor.putInt(KEY_USES, uses);
        editor.apply();

        if (!force) {
            if (prefs.getBoolean(KEY_DONE, false)) {
                return false;
            }

            if (sessions < minSessionCount || uses < minUsageCount
                    || now - installTime < minInstallDays * DAY) {
                return false;
            }

            long dismissed = prefs.getLong(KEY_DISMISSED_TIME, 0);
            if (dismissed != 0 && now - dismissed < remindIntervalDays * DAY) {
                return false;
            }
        }

        if (activity.isFinishing()) {
            return false;
        }

        // The interval also runs from the showing, so a resume while the dialog is still open
        // (back from another app) does not stack a second one on it.
        remindLater();
        showDialog(activity);
        return true;
    }

    private SharedPreferences getPrefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void showDialog(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.rate_dialog, null);
        final RatingBar stars = view.findViewById(R.id.rateDialogStars);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setView(view)
                .setPositiveButton(R.string.rate_dialog_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int rating = Math.round(stars.getRating());
                        // Pressing rate without choosing a star counts as a dismissal.
                        if (rating > 0) {
                            rated(rating);
                        } else {
                            remindLater();
                        }
                    }
                })
                .setNegativeButton(R.string.rate_dialog_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPrefs().edit().putBoolean(KEY_DONE, true).apply();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        remindLater();
                    }
                });

        if (showLaterButton) {
            builder.setNeutralButton(R.string.rate_dialog_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    remindLater();
                }
            });
        }

        builder.show();
    }

    private void rated(int rating) {
        getPrefs().edit().putBoolean(KEY_DONE, true).apply();

        for (RateCallback callback : callbacks) {
            callback.onRateResult(rating);
        }
    }

    private void remindLater() {
        getPrefs().edit().putLong(KEY_DISMISSED_TIME, System.currentTimeMillis()).apply();
    }
}
