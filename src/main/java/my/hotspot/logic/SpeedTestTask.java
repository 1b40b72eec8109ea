package my.hotspot.logic;

import android.os.AsyncTask;

import my.hotspot.http.HttpDestination;
import my.hotspot.http.HttpProbe;
import my.hotspot.http.SpeedListener;

/**
 * Runs the speed test for addresses[0]: first the delay test, one probe request timed in ms,
 * then the download of the page and its images. Every step is published as a SpeedTestResult;
 * the result of the task is the last one published.
 */
public class SpeedTestTask extends AsyncTask<String, SpeedTestResult, SpeedTestResult> {

    private SpeedTestResult last;

    @Override
    protected SpeedTestResult doInBackground(String... addresses) {
        String url = HttpProbe.normalizeUrl(addresses[0]);

        long start = System.currentTimeMillis();
        HttpDestination destination = new HttpProbe().probe(url);
        long elapsedMs = System.currentTimeMillis() - start;

        // The probe answers null for any failure; the address is the only detail there is.
        if (destination == null) {
            report(SpeedTestResult.error(url));
            return last;
        }
        report(SpeedTestResult.delay(url, elapsedMs));

        try {
            new SpeedTester().measurePage(url, new SpeedListener() {
                @Override
                public void onProgress(long time, long speed, long bytes) {
                    report(SpeedTestResult.download(time, speed, bytes));
                }

                @Override
                public void onFinished(long time, long speed, long bytes) {
                    // always zeros: the totals came with the last onProgress
                }
            });
        } catch (Exception e) {
            DebugLog.log("speed test page " + e);
            String message = e.getLocalizedMessage();
            report(SpeedTestResult.error(message != null ? message : e.getClass().getSimpleName()));
        }
        return last;
    }

    private void report(SpeedTestResult result) {
        last = result;
        publishProgress(result);
    }
}
