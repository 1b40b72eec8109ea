/*
 * Progress and completion callbacks from SpeedTester carrying elapsed time, speed and amount
 * received.
 */
package my.hotspot.http;

public interface SpeedListener {
    void onProgress(long time, long speed, long kb);
    void onFinished(long time, long speed, long kb);
}
