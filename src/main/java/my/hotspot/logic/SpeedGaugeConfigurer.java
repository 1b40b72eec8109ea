package my.hotspot.logic;

import my.hotspot.ui.components.RoundSpeedGauge;

/**
 * Picks the gauge's scale from what the link promises and what was measured. The gauge labels
 * ten equal steps of its maximum, so the maxima run 1, 2, 5 times a power of ten: every step then
 * reads as a short number, for example 500 K, 1 M, 1.5 M for 5 Mbps.
 */
public class SpeedGaugeConfigurer {

    /**
     * Gauge maxima in bits per second, smallest first; setRange gets the index into this table.
     */
    static final long[] RANGES = {
            100000L, 200000L, 500000L,
            1000000L, 2000000L, 5000000L,
            10000000L, 20000000L, 50000000L,
            100000000L, 200000000L, 500000000L,
            1000000000L, 2000000000L, 5000000000L,
            10000000000L
    };

    /**
     * Nominal top speed of each mobile grade in bits per second: 2G, 3G, LTE and later.
     */
    private static final long MOBILE_SLOW_SPEED = 1000000L;
    private static final long MOBILE_FAST_SPEED = 20000000L;
    private static final long MOBILE_VERY_FAST_SPEED = 100000000L;

    /**
     * Below a tenth of the link's speed the needle is in the red zone, above half of it in the
     * green zone.
     */
    private static final float LOW_SHARE = 0.1f;
    private static final float HIGH_SHARE = 0.5f;

    /**
     * speed is the measured speed in bits per second. Wi-Fi, when connected, is preferred over the
     * mobile link; with neither known the scale follows the speed alone.
     */
    public void configure(RoundSpeedGauge gauge, ConnectionInfo mobile, WifiNetwork wifi, long speed) {
        long linkSpeed = linkSpeed(mobile, wifi);
        int index = rangeIndex(Math.max(linkSpeed, speed));
        float max = RANGES[index];
        // The zones are shares of what the link offers, or of the whole scale when that is unknown.
        float reference = linkSpeed > 0 ? linkSpeed : max;
        gauge.setRange(max, index);
        gauge.setLowValues(reference * LOW_SHARE);
        gauge.setHighValues(reference * HIGH_SHARE);
    }

    /**
     * The smallest maximum that holds the value; the largest one for values past the table.
     */
    static int rangeIndex(long value) {
        for (int i = 0; i < RANGES.length; i++) {
            if (value <= RANGES[i]) {
                return i;
            }
        }
        return RANGES.length - 1;
    }

    /**
     * Bits per second the link promises, 0 when unknown. Wi-Fi reports its link speed in Mbps.
     */
    private long linkSpeed(ConnectionInfo mobile, WifiNetwork wifi) {
        if (wifi != null) {
            return wifi.getLinkSpeed() > 0 ? wifi.getLinkSpeed() * 1000000L : 0;
        }
        if (mobile != null && mobile.getType() != null) {
            switch (mobile.getType()) {
                case MOBILE_SLOW:
                    return MOBILE_SLOW_SPEED;
                case MOBILE_FAST:
                    return MOBILE_FAST_SPEED;
                case MOBILE_VERY_FAST:
                    return MOBILE_VERY_FAST_SPEED;
                default:
                    return 0;
            }
        }
        return 0;
    }
}
