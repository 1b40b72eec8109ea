/*
 * Moves a background trigger onto MainNetListActivity's UI thread: post queues this runnable
 * there, and run calls periodicRefresh only while the activity is non-null, not finishing and not
 * paused.
 */
package my.hotspot.ui;

public class NetListRefresher implements Runnable {

    private MainNetListActivity activity;

    public NetListRefresher(MainNetListActivity activity) {
        this.activity = activity;
    }

    public void post() {
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {

        boolean go = activity != null;
        if (go && !activity.isFinishing()) {
            go = !activity.isPaused();
            if (go) {
                activity.periodicRefresh();
            }
        }
    }
}
