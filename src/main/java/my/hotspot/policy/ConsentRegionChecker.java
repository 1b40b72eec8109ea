package my.hotspot.policy;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells whether the user is in a region where ads need consent: the EEA or the UK.
 */
public class ConsentRegionChecker {

    /**
     * ISO 3166 codes of the EU members, Iceland, Liechtenstein, Norway and the UK ("gb", which some
     * devices report as "uk").
     */
    private static final Set<String> consentCountries = new HashSet<>(Arrays.asList(
            "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie",
            "it", "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se",
            "is", "li", "no",
            "gb", "uk"
    ));

    /**
     * The country is the SIM's, else the mobile network's, else the locale's.
     */
    public boolean isConsentRegion(Activity activity) {
        String country = null;

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            country = telephony.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = telephony.getNetworkCountryIso();
            }
        }

        if (TextUtils.isEmpty(country)) {
            Locale locale = activity.getResources().getConfiguration().locale;
            if (locale == null) {
                locale = Locale.getDefault();
            }
            country = locale.getCountry();
        }

        return country != null && consentCountries.contains(country.toLowerCase(Locale.US));
    }
}
