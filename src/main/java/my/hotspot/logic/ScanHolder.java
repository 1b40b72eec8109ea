package my.hotspot.logic;

/**
 * One scan and the time it was taken.
 */
public class ScanHolder {

    private final long time;
    private final ScanResultList scanResults;

    public ScanHolder(long time, ScanResultList scanResults) {
        this.time = time;
        this.scanResults = scanResults;
    }

    public ScanResultList getScanResults() {
        return scanResults;
    }
}
