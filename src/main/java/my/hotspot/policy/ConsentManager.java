/*
 * Shows a consent panel for ad personalisation, stores the user's agree or reject choice in the
 * default shared preferences, and reports the outcome through a ConsentListener. showConsentAsync
 * works out off the main thread whether the panel is needed, meaning a consent region with no
 * saved acceptance. It then either shows the panel or calls onConsentNotNeeded, on the UI thread.
 * showConsent skips that check and always shows the panel, preset from the saved choice. The
 * passed ConsentState is shared and changed in place by loading, by the radio buttons and by the
 * agree and reject buttons.
 */
package my.hotspot.policy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.internet.wififree.R;

import my.hotspot.HotSpotApplication;

public class ConsentManager {

    private Activity activity;
    private ConsentListener callback;
    /**
     * Shared with the caller and written in place; after loadSavedConsent it mirrors the two
     * stored preference values.
     */
    private ConsentState consentState;


    public ConsentManager(ConsentState consentState, Activity activity, ConsentListener callback) {
        this.consentState = consentState;
        this.callback = callback;
        this.activity = activity;
    }


    /**
     * Must run on the UI thread because it changes views, which is why showConsentAsync posts it
     * there. Each call reinstalls the listeners on the same views.
     */
    private void showConsentPanel() {

        callback.onPanelShown();

        View consentPanel = activity.findViewById(R.id.euCookieConsentPanel);
        consentPanel.setVisibility(View.VISIBLE);
        TextView moreInfoLink = activity.findViewById(R.id.euCookieConsentMoreInfoLink);

        // scroll down panel
        final ScrollView scrollView = activity.findViewById(R.id.euConsentScroll);
        // Queued on the view so the scroll runs after the panel's visibility change has been
        // handled rather than before it.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        // setup consent panel controls
        RadioButton personalizedAdsButton = activity.findViewById(R.id.gdprConsentPersonalizedAddsButton);
        personalizedAdsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                // Acts only when the click leaves this button checked. It changes the in-memory
                // choice; only the agree button stores it.
                if( ((RadioButton) button).isChecked() ) {
                    consentState.setNonPersonalizedAds(false);
                }
            }
        });
        // setChecked does not fire click listeners, so presetting does not write back to the
        // state. Example: a saved non-personalised value of true leaves this button unchecked and
        // the other one checked.
        personalizedAdsButton.setChecked(!consentState.getNonPersonalizedAds());

        RadioButton nonPersonalizedAdsButton = activity.findViewById(R.id.gdprConsentNonPersonalizedAddsButton);
        nonPersonalizedAdsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                if( ((RadioButton) button).isChecked() ) {
                    consentState.setNonPersonalizedAds(true);
                }
            }
        });
        nonPersonalizedAdsButton.setChecked(consentState.getNonPersonalizedAds());

        Button agreeButton = activity.findViewById(R.id.euCookieConsentAgreeButton);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears the rejected flag before saving and notifying. Any failure goes to
                // onError instead of onAgreed.
                try {
                    consentPanel.setVisibility(View.GONE);
                    consentState.setConsentRejected(false);
                    saveConsent();
                    callback.onAgreed();
                } catch (Exception e) {
                    callback.onError("policy agree", e);
                }
            }
        });

        Button rejectButton = activity.findViewById(R.id.euCookieConsentRejectButton);
        rejectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Stores acceptance as false and the ad choice as false, so a later
                    // needsConsent check in a consent region asks again.
                    saveRejection();
                    consentState.setConsentRejected(true);
                    callback.onRejected();
                } catch (Exception e) {
                    callback.onError("policy reject", e);
                }
            }
        });

        // open the privacy policy page when the layout has a link for it
        if (moreInfoLink != null) {
            moreInfoLink.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://apps.example/mobile-applications-policy-ho.html"));
                        activity.startActivityForResult(intent, 101);
                    } catch (Exception e) {
                        callback.onError("google policy read", e);
                    }
                }
            });
        }
    }


    /**
     * {@link #isConsentAccepted}
     *
     * Checks if consent has already been accepted in this application.
     * For example, during the application initialization, in other activity.
     */
    private boolean isConsentAccepted() {
        // Falls back to false when loading fails, so an unreadable preference leads to showing the
        // panel rather than skipping it.
        boolean result = false;
        try {
            loadSavedConsent();
            result = consentState.getGdprAccepted();
        } catch (Exception e) {
            callback.onError("policy already agreed", e);
        }
        return result;
    }

    /**
     * {@link #saveConsent}
     *
     * Saves users consent in the application preferences.
     * Once user has read and agreed to the consent panel, he won't be asked for consent any further.
     */
    private void saveConsent() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("EU_GDPR_Consent_Accepted_7", true);
        editor.putBoolean("EU_Consent_Non_Personalized_Adds", consentState.getNonPersonalizedAds());
        editor.apply();
    }

    private void saveRejection() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("EU_GDPR_Consent_Accepted_7", false);
        editor.putBoolean("EU_Consent_Non_Personalized_Adds", false);
        editor.apply();
    }

    private void loadSavedConsent() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        // Missing keys read as false, so a first run gives not accepted and personalised ads.
        consentState.setGdprAccepted(settings.getBoolean("EU_GDPR_Consent_Accepted_7", false));
        consentState.setNonPersonalizedAds(settings.getBoolean("EU_Consent_Non_Personalized_Adds", false));
    }

    /**
     * Returns true only in a consent region without saved acceptance. Outside such a region, or
     * when the check throws, it returns false, so an error means no panel. It also sets
     * consentRequired, which CustomerSupportActivity reads to choose its link target.
     */
    private boolean needsConsent() {
        boolean result = false;
        try {
            ConsentRegionChecker regionChecker = new ConsentRegionChecker();
            if (regionChecker.isConsentRegion(activity)) {
                consentState.setConsentRequired(true);
                result = !isConsentAccepted();
            }
        } catch (Exception e) {
            callback.onError("policy consent?", e);
        }
        return result;
    }

    //
    // Public
    //

    void showConsent() {
        // Unlike showConsentAsync, this has no region check; the load presets the radio buttons
        // from the stored choice. Call it on the UI thread.
        loadSavedConsent();
        showConsentPanel();
    }


    public void showConsentAsync() {

        // The region check runs on a plain background thread, and both outcomes go back through
        // runOnUiThread because they touch views.
        Thread backgroundTask = new Thread(new Runnable() {
            public void run() {
                try {
                    if (!needsConsent()) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onConsentNotNeeded();
                            }
                        });
                    }
                    else {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                showConsentPanel();
                            }
                        });
                    }
                } catch (Exception e) {
                    // An exception escaping needsConsent, such as one thrown from onError, is
                    // reported and then treated as consent not being needed.
                    HotSpotApplication.getErrorReporter().report(activity, "show consent async", true, e);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onConsentNotNeeded();
                        }
                    });
                }
            }
        });
        backgroundTask.start();
    }


    //
    // Callback
    //

    public static class ConsentListener {
        /**
         * onAgreed, onRejected and onError throw unless overridden, so a listener must override
         * all three; the other two callbacks default to doing nothing.
         */
        public void onConsentNotNeeded() {}
        public void onPanelShown() {}
        public void onAgreed() {throw new NullPointerException();}
        public void onRejected() {throw new NullPointerException();}
        public void onError(String message, Exception e){throw new NullPointerException();}
    }
}
