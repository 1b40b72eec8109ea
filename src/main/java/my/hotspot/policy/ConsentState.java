/*
 * Plain mutable holder for four consent flags, all false until set. The single instance
 * HotSpotApplication.policy is shared, so ConsentManager can write the user's choice and the
 * activities can read it. ConsentManager stores two of the flags in preferences and loads them
 * back.
 */
package my.hotspot.policy;

/**
 * Application status for EU law compliance.
 */
public class ConsentState {

    private boolean consentRequired;
    private boolean nonPersonalizedAds;
    private boolean gdprAccepted;
    private boolean consentRejected;


    public ConsentState() {
        consentRequired = false;
        nonPersonalizedAds = false;
        gdprAccepted = false;
        consentRejected = false;
    }


    public boolean getConsentRequired() {
        return consentRequired;
    }

    public boolean getNonPersonalizedAds() {
        return nonPersonalizedAds;
    }

    public boolean getGdprAccepted() {
        return gdprAccepted;
    }

    public boolean getConsentRejected() {
        return consentRejected;
    }


    public void setConsentRequired(boolean value) {
        this.consentRequired = value;
    }

    public void setNonPersonalizedAds(boolean value) {
        this.nonPersonalizedAds = value;
    }

    public void setGdprAccepted(boolean value) {
        this.gdprAccepted = value;
    }

    public void setConsentRejected(boolean value) {
        this.consentRejected = value;
    }
}
