package my.hotspot.logic;

/**
 * Signal levels in dBm drawn as the bad, good and excellent reference lines of the signal chart.
 * They span the chart's starting bounds of -80..-60.
 */
public class SignalThresholds {

    public static final int lowThreshold = -80;
    public static final int midThreshold = -70;
    public static final int highThreshold = -60;
}
