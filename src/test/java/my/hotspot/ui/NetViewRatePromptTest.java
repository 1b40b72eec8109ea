/*
 * Tests the rating prompt of NetViewActivity under Robolectric by seeding the "rate_prompt"
 * preferences with earlier sessions, uses, install time and dismissal time, then opening or
 * resuming the screen and counting shown dialogs. open() builds the activity for one scanned
 * network, resumeAgain() pauses and resumes it, and idle() drains the main looper so posted work
 * has run before each assertion. prefs(...) stores times relative to now, so the day thresholds
 * hold whatever the clock says. The teardown pauses the screen, so each test must call open()
 * first or it fails on a null controller.
 */
package my.hotspot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import com.internet.wififree.R;

import java.util.Collections;

import my.hotspot.host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NetViewRatePromptTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private ActivityController<NetViewActivity> screen;

    @After
    public void stopTimer() {
        screen.pause();
    }

    @Test
    public void fourthUseOfSecondSessionThreeDaysOnShowsTheDialogAndReportsTheStars() {
        // One earlier session, three days since install and three uses, so this open brings the
        // counts that the test name calls the fourth use of the second session.
        prefs(1, 3 * DAY, 3, 0);
        open();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The neutral button is hidden.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        ((RatingBar) dialog.findViewById(R.id.rateDialogStars)).setRating(4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button reports the chosen stars under tag HotSpot, here as "rate 4".
        assertTrue(ShadowLog.getLogsForTag("HotSpot").stream().anyMatch(l -> "rate 4".equals(l.msg)));

        // After rating, even larger counts and an old dismissal bring no second dialog.
        prefs(2, 10 * DAY, 10, 10 * DAY);
        resumeAgain();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void waitsForEachMinimum() {
        // sessions: the process counts one session, however often the screen resumes
        prefs(0, 3 * DAY, 3, 0);
        open();
        resumeAgain();
        assertEquals(1, prefs().getInt("session_count", 0));
        // days since install, then uses
        prefs(2, 3 * DAY - 60_000, 10, 0);
        resumeAgain();
        // Exactly three days but only two uses is still too few.
        prefs(2, 3 * DAY, 2, 0);
        resumeAgain();
        // the first ask sets the install time
        prefs().edit().clear().putInt("session_count", 2).putInt("usage_count", 10).commit();
        resumeAgain();
        assertTrue(System.currentTimeMillis() - prefs().getLong("install_time", 0) < 60_000);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void asksAgainOnlyAfterTheRemindInterval() {
        prefs(1, 3 * DAY, 3, 0);
        open();
        resumeAgain();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The dismissal is backdated before cancelling, yet the next resume shows nothing, so
        // cancelling counts as a fresh dismissal.
        prefs().edit().putLong("dismissed_time", System.currentTimeMillis() - 2 * DAY).commit();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        resumeAgain();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // A dismissal one minute short of a day shows nothing; exactly one day brings the second
        // dialog.
        prefs().edit().putLong("dismissed_time", System.currentTimeMillis() - DAY + 60_000).commit();
        resumeAgain();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        prefs().edit().putLong("dismissed_time", System.currentTimeMillis() - DAY).commit();
        resumeAgain();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // "No, thanks" ends the asking
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // After the negative button, even a dismissal two days old brings no dialog.
        prefs().edit().putLong("dismissed_time", System.currentTimeMillis() - 2 * DAY).commit();
        resumeAgain();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    private void open() {
        AppHost.setScan(Collections.singletonList(AppHost.scanResult("Cafe Free", "[ESS]", -50, 2437)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetViewActivity.class)
                .putExtra("selectedTask", "Cafe Free");
        screen = Robolectric.buildActivity(NetViewActivity.class, intent).setup();
        idle();
    }

    private void resumeAgain() {
        screen.pause().resume();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rate_prompt", Context.MODE_PRIVATE);
    }

    /** Sessions and uses counted before, install and dismissal so long ago (dismissal 0: none). */
    private static void prefs(int sessions, long installAgo, int uses, long dismissedAgo) {
        // Now is read once so all stored times share one base; dismissedAgo 0 stores 0, meaning no
        // dismissal.
        long now = System.currentTimeMillis();
        prefs().edit().putInt("session_count", sessions).putLong("install_time", now - installAgo)
                .putInt("usage_count", uses).putLong("dismissed_time", dismissedAgo == 0 ? 0 : now - dismissedAgo)
                .commit();
    }
}
