/*
 * Polls on a background Timer. start schedules a task that first runs after 2 s and then every 2
 * s, posting the NetListRefresher to the UI thread. stop sets the volatile flag, so a run that
 * checks it afterwards posts nothing, and cancels the timer.
 */
package my.hotspot.ui;

import java.util.Timer;
import java.util.TimerTask;

public class RefreshScheduler {

    private Timer timer;
    private volatile boolean cancelled;
    private NetListRefresher listener;

    public RefreshScheduler(NetListRefresher listener) {
        timer = new Timer();
        this.listener = listener;
    }

    public void stop() {
        cancelled = true;
        // A cancelled Timer throws if scheduled again, so start must not be called after stop.
        timer.cancel();
    }

    public void start() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!cancelled) {
                    listener.post();
                }
            }
        }, 2000, 2000);
    }
}
