/*
 * Launches an ACTION_VIEW intent for the given URL with request code 101 unless
 * UiPreferences.externalLoginDisabled is set. Any failure to launch is sent to the application's
 * error reporter instead of being thrown.
 */
package my.hotspot.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import my.hotspot.HotSpotApplication;

public class ExternalUrlOpener {

    public void openExternalUrl(Activity activity, String url) {
        boolean disabling = UiPreferences.externalLoginDisabled;

        if (!disabling) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivityForResult(i, 101);
            } catch (Exception e) {
                HotSpotApplication.getErrorReporter().report(activity, "ext login page", false, e);
            }
        }
    }
}
