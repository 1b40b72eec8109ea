/*
 * Support screen with a contact button that opens a mail composer, and a privacy link whose target
 * depends on the shared consent state. When consent was marked required, the link opens
 * PrivacyPolicyActivity so the choice can be changed. Otherwise it opens the policy web page in a
 * browser. Failures to find an app that can handle the request are ignored, and any error while
 * setting up the views is reported.
 */
package my.hotspot.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.internet.wififree.R;

import my.hotspot.ErrorReporter;
import my.hotspot.HotSpotApplication;
import my.hotspot.policy.PrivacyPolicyActivity;

public class CustomerSupportActivity extends AppCompatActivity {


    /**
     * Builds a mailto URI whose subject holds a fixed tag, the device name in brackets and the app
     * name. If no app can handle it, the click does nothing.
     */
    private void sendSupportEmail() {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_VIEW);
            emailIntent.setData(Uri.parse("mailto:"
                        + "support@apps.example" + "?subject="
                        + "[HO]" + "[" + getDeviceName() + "] " + getString(R.string.app_name)));
            startActivity(emailIntent);
        } catch (Exception e) {
            // no activity exception
        }
    }

    /**
     * Avoids repeating the maker when the model string already starts with it. Example: maker Acme
     * with model Acme X1 gives Acme X1, and model X1 also gives Acme X1. The comparison is
     * case-sensitive, so maker acme with model Acme X1 gives acme Acme X1. Returns a question mark
     * if reading the build fields throws.
     */
    public String getDeviceName() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (model.startsWith(manufacturer)) {
                return model;
            } else {
                return manufacturer + " " + model;
            }
        } catch(Exception e) {
            return "?";
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_support);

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
            findViewById(R.id.supportContactButton).setOnClickListener(new View.OnClickListener() {
                public void onClick(View button) {
                    sendSupportEmail();
                }
            });

            View euCookieConsentLink = findViewById(R.id.euCookieConsentLink);
            euCookieConsentLink.setVisibility(View.VISIBLE);
            // consentRequired is set only by ConsentManager.needsConsent when the region check
            // passes, so it stays false unless that check ran earlier in this process.
            if (HotSpotApplication.policy.getConsentRequired()) {
                euCookieConsentLink.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View button) {
                        try {
                            Intent intent = new Intent(CustomerSupportActivity.this, PrivacyPolicyActivity.class);
                            startActivity(intent);
                            // Finishing after the start removes this screen from the back stack,
                            // so pressing back from the privacy screen does not return here.
                            finish();
                        } catch (Exception e) {
                            // no activity exception
                        }
                    }
                });
            } else {
                euCookieConsentLink.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://apps.example/mobile-applications-policy-ho.html"));
                            startActivityForResult(intent, 101);
                        } catch (Exception e) {
                            // no activity exception
                        }
                    }
                });
            }
        } catch (Exception e) {
            errorReporter.report(this, "customer support on create", true, e);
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
