/*
 * Outside the consent region, the support screen's contact button opens a mail intent whose
 * subject carries the device maker and model, and its policy link opens a web page instead of the
 * in-app policy screen.
 */
package my.hotspot.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.internet.wififree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CustomerSupportActivityTest {

    @Test
    public void contactMailsSupportAndPolicyLinkOpensTheWebPageOutsideTheConsentRegion() {
        // A fixed maker and model make the subject predictable: "[Maker M1]".
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setModel("M1");
        Activity support = Robolectric.buildActivity(CustomerSupportActivity.class).setup().get();

        support.findViewById(R.id.supportContactButton).performClick();
        Intent mail = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:support@apps.example?subject=[HO][Maker M1] WiFi Free",
                mail.getData().toString());

        // With the default locale and no SIM country the device is outside the region, so the link
        // leaves the app.
        support.findViewById(R.id.euCookieConsentLink).performClick();
        Intent page = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://apps.example/mobile-applications-policy-ho.html", page.getData().toString());
    }
}
