/*
 * Builds a ConnectionInfo for the connected mobile link in two stages. The legacy NetworkInfo for
 * the mobile type decides whether there is a link at all, and supplies the grade and the
 * generation name; the operator name comes from TelephonyManager. Then a matching Network handle
 * is looked up among all networks, and its link properties and capabilities fill in the address,
 * gateway and link speed. Any exception goes to the app's error reporter as important and yields
 * null, so callers handle only null.
 */
package my.hotspot.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;

import my.hotspot.HotSpotApplication;
import my.hotspot.http.util.StringUtils;
import my.hotspot.ui.NetSpeedActivity;

/**
 * Describes the mobile data link for the speed screen: the generation as bssid ("LTE"), the
 * default gateway, the IPv4 address, the estimated downstream bandwidth as link speed and the
 * operator name as ssid. Parts the platform does not give stay null.
 */
public class NetworkInfoFactory {

    /**
     * Null when there is no connected mobile link or on error.
     */
    public ConnectionInfo create(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A missing or disconnected mobile info ends the call early, for example when only
            // Wi-Fi is up.
            if (mobile == null || !mobile.isConnected()) {
                return null;
            }
            ConnectionInfo info = new ConnectionInfo();
            // The subtype number is graded by grade; unlisted numbers give MOBILE_UNKNOWN, which
            // the speed gauge treats as no known link speed.
            info.setType(grade(mobile.getSubtype()));
            String generation = mobile.getSubtypeName();
            // When the platform gives no subtype name, the broader type name stands in.
            info.setBssid(StringUtils.isBlank(generation) ? mobile.getTypeName() : generation);
            // The gateway starts as an empty string, not null, and stays so unless a default route
            // with a gateway is found.
            info.setGateway("");

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm != null ? tm.getNetworkOperatorName() : null;
            if (!StringUtils.isBlank(operator)) {
                info.setSsid(operator);
            }

            // Without a mobile Network handle, the address, gateway and link speed keep what was
            // set above.
            Network network = findMobileNetwork(cm);
            if (network != null) {
                readLinkProperties(cm.getLinkProperties(network), info);
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                // A bandwidth of 0 or less means unknown and leaves the link speed unset; kbps
                // times 1000 gives bits per second, so 50000 kbps is formatted from 50,000,000.
                if (capabilities != null && capabilities.getLinkDownstreamBandwidthKbps() > 0) {
                    info.setLinkSpeed(NetSpeedActivity.formatSpeed(capabilities.getLinkDownstreamBandwidthKbps() * 1000L));
                }
            }
            return info;
        } catch (Exception e) {
            HotSpotApplication.getErrorReporter().report(context, "mobile network info", true, e);
        }
        return null;
    }

    /**
     * 2G kinds are slow, 3G kinds fast, LTE and 5G very fast.
     */
    static ConnectionInfo.ConnectionType grade(int networkType) {
        // Cases are grouped by generation; any type not listed here falls to the default.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return ConnectionInfo.ConnectionType.MOBILE_SLOW;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return ConnectionInfo.ConnectionType.MOBILE_FAST;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return ConnectionInfo.ConnectionType.MOBILE_VERY_FAST;
            default:
                return ConnectionInfo.ConnectionType.MOBILE_UNKNOWN;
        }
    }

    private Network findMobileNetwork(ConnectivityManager cm) {
        // Only the first Network whose info reports the mobile type is used, in the order
        // getAllNetworks returns them.
        for (Network network : cm.getAllNetworks()) {
            NetworkInfo networkInfo = cm.getNetworkInfo(network);
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return network;
            }
        }
        return null;
    }

    /**
     * The first IPv4 address and the default route's gateway.
     */
    private void readLinkProperties(LinkProperties properties, ConnectionInfo info) {
        if (properties == null) {
            return;
        }
        // IPv6 addresses are skipped, and the loop stops at the first IPv4 one.
        for (LinkAddress linkAddress : properties.getLinkAddresses()) {
            InetAddress address = linkAddress.getAddress();
            if (address instanceof Inet4Address) {
                info.setIpAddress(address.getHostAddress());
                break;
            }
        }
        for (RouteInfo route : properties.getRoutes()) {
            // Default routes without a gateway are passed over.
            if (route.isDefaultRoute() && route.getGateway() != null) {
                info.setGateway(route.getGateway().getHostAddress());
                break;
            }
        }
    }
}
