/*
 * Estimates download speed by fetching a page and then each distinct image it references, adding
 * bytes and elapsed time to running totals. After every URL the listener gets the cumulative time,
 * speed in bits per second and byte count. Completion is signalled with zeros, so listeners keep
 * the last progress values. measurePage clears only the set of measured images, so totals keep
 * growing across pages on the same instance.
 */
package my.hotspot.logic;

import android.net.TrafficStats;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import my.hotspot.http.SpeedListener;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SpeedTester {

    /**
     * Scratch buffer shared by every read; the data is discarded and only counts are kept.
     */
    private byte[] buffer = new byte[100000];
    private boolean cancelled;
    private long bytesReceived;
    private long downloadTime;

    private Set<String> loadedImages = new HashSet<String>();

    /**
     * Timing starts after connect(), so connection setup is excluded and only the body transfer is
     * measured.
     */
    private void measureUrl(String urlStr, SpeedListener listener) throws IOException, InterruptedException {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlStr);

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "Java WebBrowser");
            connection.setConnectTimeout(7000);
            connection.setReadTimeout(9000);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.connect();

            long bytesBefore = TrafficStats.getUidRxBytes(android.os.Process.myUid());
            long start = System.nanoTime();

            long size = 0;

            InputStream inputStream = connection.getInputStream();
            int readBytes;
            while ((readBytes = inputStream.read(buffer)) > 0) {
                size += readBytes;
            }
            long end = System.nanoTime();
            downloadTime += end - start;

            // The 100 ms pause lies outside the timed span and before the second counter sample.
            Thread.sleep(100);
            long bytesAfter = TrafficStats.getUidRxBytes(android.os.Process.myUid());
            long trafficDelta = (bytesAfter - bytesBefore);

            // Above API 17 the app's traffic delta is used, which also counts headers and any
            // other download by the app in that interval; older levels use the body size read.
            if (android.os.Build.VERSION.SDK_INT > 17) {
                bytesReceived += trafficDelta;
            }  else {
                bytesReceived += size;
            }

            inputStream.close();

            // bits per second: bytes * 8 over nanoseconds
            long speed = bytesReceived * 8000000000L / downloadTime;
            // For example 1,000,000 bytes over 1,000,000,000 ns gives 8,000,000; both the bytes
            // and the time are cumulative across calls.
            listener.onProgress(downloadTime, speed, bytesReceived);
        } finally {

            if (connection != null) {
                try {
                    connection.disconnect();
                 } catch (Exception e) {
                    // don't care
                }

            }
        }
    }

    /**
     * Measures the page first, then each distinct image source. A failure on the page propagates;
     * failures on images are swallowed, an interrupt is not.
     */
    void measurePage(String pageUrl, final SpeedListener speedListener) throws IOException, InterruptedException {
        loadedImages.clear();

        if (!pageUrl.startsWith("http")) {
            pageUrl = "http://" + pageUrl;
        }

        // Jsoup fetches the page separately from the measured fetch, so the page is downloaded
        // twice and only the second download counts.
        Document doc = Jsoup.connect(pageUrl).get();
        Elements elements = doc.select("[src]");

        measureUrl(pageUrl, speedListener);

        nextImage: for (Element image : elements) {
            if (cancelled) {
               break nextImage;
            }
            // Entries whose tag is not "img" are skipped.
            if (!image.tagName().equals("img")) {
                 continue nextImage;
            }

            try {
                // abs:src resolves relative sources against the page URL.
                String src = image.attr("abs:src");
                if (loadedImages.contains(src)) {
                    continue nextImage;
                }

                measureUrl(src, speedListener);
                // Recorded only after a successful measurement, so a failing source is tried again
                // if it reappears.
                loadedImages.add(src);
            } catch (InterruptedException e) {
                throw e;
            } catch (Exception e) {
                // does not matter
            }

        }

        speedListener.onFinished(0,0,0);
    }
}
