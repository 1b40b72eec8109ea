/*
 * Mutable holder for details of a connection: network name, access point id, IP address, link
 * speed as text, gateway and a ConnectionType category. Every field starts null and changes only
 * through its setter, with no validation or derived values.
 */
package my.hotspot.logic;

public class ConnectionInfo {

    private String ssid;
    private String bssid;
    private String ipAddress;
    private String linkSpeed;
    private String gateway;

    /**
     * Category stored in type; nothing in this class derives it from the other fields.
     */
    public enum ConnectionType {
        WIFI,
        MOBILE_SLOW,
        MOBILE_FAST,
        MOBILE_VERY_FAST,
        MOBILE_UNKNOWN
    }

    private ConnectionType type;

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getGateway() {
        return gateway;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLinkSpeed() {
        return linkSpeed;
    }

    public ConnectionType getType() {
        return type;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setLinkSpeed(String linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setType(ConnectionType type) {
        this.type = type;
    }

    public void onChanged(String newState) {

    }
}
