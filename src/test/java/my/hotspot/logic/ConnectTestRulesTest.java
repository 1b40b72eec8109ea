/*
 * Robolectric tests of how the captive-portal check classifies probe answers, how a portal URL is
 * pulled from page text, and how test outcomes persist per network. The first test sets the probe
 * and portal replies through a HostProxy, then checks the result and the portal URL on a fresh
 * checker for each case.
 */
package my.hotspot.logic;

import static org.junit.Assert.*;

import android.content.Context;

import my.hotspot.testing.HostProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectTestRulesTest {

    /**
     * A form with an absolute action and no password field, which the checker treats as a portal
     * worth trying.
     */
    private static final String FORM = "<form action=\"http://portal.test/login\"><input name=\"terms\"></form>";

    @Test
    public void portalCheckTellsInternetPortalLoginAndError() throws Exception {
        // The proxy is closed when the block ends, even after a failed assertion.
        try (HostProxy proxy = new HostProxy()) {
            // A 204 from the probe means the internet is reachable, and no portal URL is set.
            assertCheck(proxy.probes(204, null), CheckResult.INTERNET_CONNECTION, null);
            // wifi is not yet the active network, but the probe gets through
            assertEquals(CheckResult.INTERNET_CONNECTION,
                    new CaptivePortalChecker().check(null, ConnectionState.PROBABLY_CAPTIVE_PORTAL));
            // Any other status with no redirect, here 500, is an error.
            assertCheck(proxy.probes(500, null), CheckResult.ERROR, null);
            // A 302 to the welcome page whose body holds FORM gives a portal to try, with the
            // form's action as the portal URL.
            proxy.probes(302, "http://portal.test/welcome").answer("portal.test", 200, null, FORM);
            assertCheck(proxy, CheckResult.CAPTIVE_PORTAL_TRY, "http://portal.test/login");
            proxy.answer("portal.test", 200, null, "<p>Welcome</p>"); // no form: the landing page
            // With no form on the page, the portal URL falls back to the redirect target.
            assertCheck(proxy, CheckResult.CAPTIVE_PORTAL_TRY, "http://portal.test/welcome");
            // Swapping the field for a password input turns the same page into one that requires
            // login, with no portal URL.
            proxy.answer("portal.test", 200, null, FORM.replace("name=\"terms\"", "type=\"password\""));
            assertCheck(proxy, CheckResult.REQUIRES_LOGIN, null);
        }
    }

    /**
     * A new checker for every call keeps a portal URL from carrying over between cases.
     */
    private static void assertCheck(HostProxy proxy, CheckResult expected, String portalUrl) {
        CaptivePortalChecker checker = new CaptivePortalChecker();
        assertEquals(expected, checker.check(null, ConnectionState.CONNECTED));
        assertEquals(portalUrl, checker.getPortalUrl());
    }

    @Test
    public void portalUrlComesFromFormActionLoginUrlOrLocationHref() {
        // Shows which sources are accepted and which one wins: an absolute form action, a WISPr
        // LoginURL with or without CDATA, and a script's location.href. A relative action yields
        // null, and a LoginURL takes precedence over a form action.
        FormUrlExtractor extractor = new FormUrlExtractor();
        assertEquals("http://portal.test/login", extractor.extractFormUrl("<h1>Hi</h1>" + FORM));
        assertEquals("http://portal.test/wispr",
                extractor.extractFormUrl("<LoginURL><![CDATA[http://portal.test/wispr]]></LoginURL>"));
        assertEquals("https://portal.test/a?b=1",
                extractor.extractFormUrl("<script>window.location.href = 'https://portal.test/a?b=1';</script>"));
        assertNull(extractor.extractFormUrl("<form action=\"/login\"></form>"));
        assertEquals("http://portal.test/wispr", extractor.extractFormUrl(
                "<form action='http://portal.test/x'></form><LoginURL>http://portal.test/wispr</LoginURL>"));
    }

    @Test
    public void historyKeepsTheLatestOutcomePerNetworkAcrossReload() {
        // Saves go through one instance and reads through another, so the outcome comes from
        // storage. Airport's later result without a redirect replaces its earlier captive one,
        // while Cafe's redirect still marks it captive.
        Context context = RuntimeEnvironment.getApplication();
        LoginResult portal = new LoginResult(false);
        portal.setRedirectUrl("http://portal.test/login");
        TestHistory history = new TestHistory();
        history.save(context, "Cafe", portal);
        history.save(context, "Airport", portal);
        history.save(context, "Airport", new LoginResult(false));

        TestHistory reloaded = new TestHistory();
        reloaded.load(context);
        assertTrue(reloaded.isCaptive("Cafe"));
        assertFalse(reloaded.isCaptive("Airport"));
    }
}
