/*
 * WifiConnectTask waits for CONNECTED or PROBABLY_CAPTIVE_PORTAL and aborts on ERROR or
 * CONNECTED_NOIP.
 */
package my.hotspot.logic;

public enum ConnectionState {
    CONNECTED, CONNECTED_NOIP, DISCONNECTED, CONNECTING, ERROR,
    PROBABLY_CAPTIVE_PORTAL
}
