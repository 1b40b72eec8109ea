// Plain stand-in for the device's per-app received-byte counter (TrafficStats.getUidRxBytes),
// because Robolectric answers -1 for it. This Robolectric shadow counts the bytes received by this
// machine's network interfaces instead, loopback included (tests download from a local server).
// Robolectric's own TrafficStats shadow still answers every other method.
package my.hotspot.shadows;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

@Implements(TrafficStats.class)
public class ShadowTrafficStats extends org.robolectric.shadows.ShadowTrafficStats {

    /**
     * Sum of the receive-bytes column of /proc/net/dev over all interfaces, whatever the uid;
     * -1 when it cannot be read.
     */
    @Implementation
    protected static long getUidRxBytes(int uid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/net/dev"));
            long total = 0;
            String line;
            // Interface lines look like "  eth0: 1234 56 0 0 ...", the first number being bytes
            // received; the two header lines have no colon before their columns.
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String[] fields = line.substring(colon + 1).trim().split("\\s+");
                total += Long.parseLong(fields[0]);
            }
            return total;
        } catch (IOException | RuntimeException e) {
            return -1;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
