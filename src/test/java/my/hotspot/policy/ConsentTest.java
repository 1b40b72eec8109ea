/*
 * Robolectric tests of the consent flow. The launcher shows a consent panel only when the SIM,
 * network or locale country falls in the consent region, and the ad choice agreed there survives a
 * new ConsentState. The privacy policy screen, reached through the support screen, shows the saved
 * choice and records a rejection. The launchers started during a test go into a shared static
 * list, and the @After method finishes them all.
 */
package my.hotspot.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RadioButton;

import com.internet.wififree.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import my.hotspot.HotSpotApplication;
import my.hotspot.host.AppHost;
import my.hotspot.ui.CustomerSupportActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * Static because the static helper startLauncher adds to it; it is emptied after every test,
     * so no launcher outlives the test that started it.
     */
    private static final List<Activity> launchers = new ArrayList<>();

    @After
    public void finishLaunchers() { // their refresh timers stop posting
        for (Activity launcher : launchers) {
            launcher.finish();
        }
        launchers.clear();
    }

    /** Starts the launcher and waits for its consent check thread, then runs what it posted. */
    private static Activity startLauncher() throws Exception {
        // Snapshot of the live threads before the start, so that the loop below joins only threads
        // the launcher start created; the "Thread-" prefix limits the wait to threads left with
        // their default names.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        Activity launcher = AppHost.startLauncher();
        launchers.add(launcher);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                // The wait is bounded at 5 s per thread, so a hung check makes the assertions fail
                // instead of blocking the run.
                thread.join(5000);
            }
        }
        // The check posts its outcome to the main looper; idling runs it, so the panel's
        // visibility is settled before the launcher is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    private static boolean panelShown(Activity activity) {
        return activity.findViewById(R.id.euCookieConsentPanel).getVisibility() == View.VISIBLE;
    }

    private static boolean checked(Activity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    private static ShadowTelephonyManager telephony(Activity activity) {
        return shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void launcherInTheEeaAsksUntilAgreedAndThePolicyScreenKeepsTheChoice() throws Exception {
        // The country is set through a throwaway activity, and the test relies on it reaching the
        // launcher started next.
        telephony(Robolectric.buildActivity(Activity.class).get()).setSimCountryIso("de");
        Activity launcher = startLauncher();
        assertTrue(panelShown(launcher));
        // Personalized ads are preselected the first time the panel appears.
        assertTrue(checked(launcher, R.id.gdprConsentPersonalizedAddsButton));

        launcher.findViewById(R.id.gdprConsentNonPersonalizedAddsButton).performClick();
        launcher.findViewById(R.id.euCookieConsentAgreeButton).performClick();
        assertFalse(panelShown(launcher));
        assertTrue(HotSpotApplication.policy.getNonPersonalizedAds());

        // Replacing the in-memory state makes the next launcher read the choice back, which shows
        // that it was stored.
        HotSpotApplication.policy = new ConsentState(); // as a new process starts
        Activity again = startLauncher();
        assertFalse(panelShown(again));
        assertTrue(HotSpotApplication.policy.getNonPersonalizedAds());

        shadowOf(again).clickMenuItem(R.id.menu_app_info);
        Activity support = Robolectric.buildActivity(CustomerSupportActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        support.findViewById(R.id.euCookieConsentLink).performClick();
        Intent open = shadowOf(support).getNextStartedActivity();
        // Inside the region the policy link opens the in-app screen; outside it a web page opens
        // instead, as CustomerSupportActivityTest checks.
        assertEquals(PrivacyPolicyActivity.class.getName(), open.getComponent().getClassName());

        Activity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, open).setup().get();
        assertTrue(panelShown(privacy));
        assertTrue(checked(privacy, R.id.gdprConsentNonPersonalizedAddsButton));
        privacy.findViewById(R.id.euCookieConsentRejectButton).performClick();
        // Rejecting closes the policy screen.
        assertTrue(privacy.isFinishing());
        assertTrue(HotSpotApplication.policy.getConsentRejected());

        // the rejection is saved as "not accepted": the next start asks again
        assertTrue(panelShown(startLauncher()));
    }

    @Test
    public void launcherOutsideTheRegionDoesNotAsk() throws Exception {
        // A country outside the region: no panel, and no consent is required.
        telephony(Robolectric.buildActivity(Activity.class).get()).setSimCountryIso("us");
        Activity launcher = startLauncher();
        assertFalse(panelShown(launcher));
        assertFalse(HotSpotApplication.policy.getConsentRequired());
    }

    @Test
    public void regionIsTheSimsElseTheNetworksElseTheLocalesCountry() {
        ConsentRegionChecker checker = new ConsentRegionChecker();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Defaults: no SIM or network country, and the default locale's country lies outside the
        // region.
        assertFalse(checker.isConsentRegion(activity));

        // With no SIM country set, the network country decides.
        telephony(activity).setNetworkCountryIso("fr");
        assertTrue(checker.isConsentRegion(activity));
        // The SIM country wins over the network country, and upper-case codes such as GB match as
        // well.
        telephony(activity).setSimCountryIso("us");
        assertFalse(checker.isConsentRegion(activity));
        telephony(activity).setSimCountryIso("GB");
        assertTrue(checker.isConsentRegion(activity));

        // The "de-rDE" qualifier gives the locale country DE, which counts when the telephony
        // values do not decide; a SIM country outside the region still overrides it.
        RuntimeEnvironment.setQualifiers("de-rDE");
        Activity german = Robolectric.buildActivity(Activity.class).get();
        assertTrue(checker.isConsentRegion(german));
        telephony(german).setSimCountryIso("ch");
        assertFalse(checker.isConsentRegion(german));
    }
}
