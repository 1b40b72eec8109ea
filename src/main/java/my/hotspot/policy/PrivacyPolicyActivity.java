/*
 * Screen that always shows the consent panel from ConsentManager, preset from the saved choice,
 * and closes itself once the user agrees or rejects. An error raised by the panel is reported and
 * also closes the screen. A failure during setup is reported but leaves the screen open.
 */
package my.hotspot.policy;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.internet.wififree.R;

import my.hotspot.ErrorReporter;
import my.hotspot.HotSpotApplication;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_wifi_feed_36dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ErrorReporter errorReporter = HotSpotApplication.getErrorReporter();

        try {
            // initialize privacy notice
            ConsentManager consentManager = new ConsentManager(HotSpotApplication.policy, this, new ConsentManager.ConsentListener() {
                @Override
                public void onAgreed() {
                    finish();
                }
                @Override
                public void onRejected() {
                    finish();
                }
                @Override
                public void onError(String message, Exception e) {
                    // Reports as well as finishing, since the panel's catch blocks send every
                    // agree, reject and policy link failure here.
                    HotSpotApplication.getErrorReporter().report(PrivacyPolicyActivity.this, message, true, e);
                    finish();
                }
            });
            // showConsent skips the region check, so the panel always shows here, preset from the saved
            // choice.
            consentManager.showConsent();
        } catch (Exception e) {
            errorReporter.report(this, "privacy policy on create", true, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
