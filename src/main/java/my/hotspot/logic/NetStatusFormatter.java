package my.hotspot.logic;

import android.content.Context;

import com.internet.wififree.R;

import my.hotspot.ui.NetListManager;
import my.hotspot.ui.NetworkSecurity;

/**
 * Builds the one-line status of a network: connected, testing, login needed, or else open or
 * secured, checked in that order.
 */
public class NetStatusFormatter {

    private Context context;
    private WifiNetwork current;
    private NetListManager manager;

    /**
     * current is the connected network, or null when there is none.
     */
    public NetStatusFormatter(Context context, WifiNetwork current, NetListManager manager) {
        this.context = context;
        this.current = current;
        this.manager = manager;
    }

    /**
     * With detailed set, a connected network's line also names its IP address, e.g.
     * "connected (192.168.1.20)"; list rows pass false and get "connected" alone.
     */
    public String describe(NetworkEntry entry, boolean detailed) {
        String ssid = entry.getSsid();

        if (current != null && ssid != null && ssid.equals(current.getSsid())) {
            String address = current.getIpAddress();
            if (detailed && address != null && !address.isEmpty() && !"0.0.0.0".equals(address)) {
                return context.getString(R.string.net_status_connected_address, address);
            }
            return context.getString(R.string.net_status_connected);
        }

        if (ssid != null && ssid.equals(manager.getSelectedSsid())) {
            return context.getString(R.string.net_status_testing);
        }

        if (entry.isCaptive()) {
            return context.getString(R.string.net_status_login);
        }

        if (NetworkSecurity.isOpenNetwork(entry)) {
            return context.getString(R.string.net_status_open);
        }

        return context.getString(R.string.net_status_secured);
    }
}
