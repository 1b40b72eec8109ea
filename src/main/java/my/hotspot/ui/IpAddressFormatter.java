package my.hotspot.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.internet.wififree.R;

import my.hotspot.HotSpotApplication;

/**
 * The address prefilled on the speed screen: the last one a test was started with, kept in the
 * default SharedPreferences, else the default address from the resources.
 */
public class IpAddressFormatter {

    private static final String ADDRESS_KEY = "speed_test_address";

    private Context context;

    public IpAddressFormatter(Context context) {
        this.context = context;
    }

    /**
     * count, the uses of the screen so far, is not used: the same address is prefilled on every
     * visit.
     */
    public String format(long count) {
        String address = null;
        try {
            address = PreferenceManager.getDefaultSharedPreferences(context).getString(ADDRESS_KEY, null);
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(context, "remembered address", true, e);
        }
        if (address == null || address.isEmpty()) {
            address = context.getString(R.string.net_speed_default_address);
        }
        return address;
    }

    public void remember(String address) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(ADDRESS_KEY, address);
            editor.apply();
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(context, "remember address", true, e);
        }
    }
}
