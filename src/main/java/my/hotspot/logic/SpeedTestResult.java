package my.hotspot.logic;

/**
 * One report of the speed test, of one of three kinds: the delay test (URL and elapsed ms), a
 * download sample (latency above 0, speed and bytes so far) or an error (a message). Fields a kind
 * does not carry stay null or 0.
 */
public class SpeedTestResult {

    private String errorMessage;
    private String url;
    private long elapsedMs;
    /**
     * Download time so far in nanoseconds, as SpeedTester reports it.
     */
    private long latency;
    /**
     * Bits per second.
     */
    private long downloadSpeed;
    private long downloadedBytes;

    public SpeedTestResult() {
    }

    static SpeedTestResult delay(String url, long elapsedMs) {
        SpeedTestResult result = new SpeedTestResult();
        result.url = url;
        result.elapsedMs = elapsedMs;
        return result;
    }

    static SpeedTestResult download(long latency, long downloadSpeed, long downloadedBytes) {
        SpeedTestResult result = new SpeedTestResult();
        result.latency = latency;
        result.downloadSpeed = downloadSpeed;
        result.downloadedBytes = downloadedBytes;
        return result;
    }

    static SpeedTestResult error(String errorMessage) {
        SpeedTestResult result = new SpeedTestResult();
        result.errorMessage = errorMessage;
        return result;
    }

    public boolean hasError() {
        return errorMessage != null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getUrl() {
        return url;
    }

    public long getElapsedMs() {
        return elapsedMs;
    }

    public long getLatency() {
        return latency;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * Folds a later report into this one. Each part is taken only from a report that carries it:
     * a download sample holds the totals so far, so it replaces the earlier sample and keeps the
     * delay test's URL and time; a delay result replaces those and keeps the sample.
     */
    public void merge(SpeedTestResult other) {
        if (other == null) {
            return;
        }
        if (other.errorMessage != null) {
            errorMessage = other.errorMessage;
        }
        if (other.url != null) {
            url = other.url;
            elapsedMs = other.elapsedMs;
        }
        if (other.latency > 0) {
            latency = other.latency;
            downloadSpeed = other.downloadSpeed;
            downloadedBytes = other.downloadedBytes;
        }
    }
}
