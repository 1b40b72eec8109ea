package my.hotspot.util;

public class IpAddressFormatter {
    /**
     * WifiInfo gives the address with its first byte lowest, e.g. 0x0101A8C0 is "192.168.1.1".
     */
    public static String format(int address) {
        return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "."
                + ((address >> 16) & 0xFF) + "." + ((address >> 24) & 0xFF);
    }
}
