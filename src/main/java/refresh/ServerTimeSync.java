/*
 * A shared cancellation flag plus a weak reference to the dashboard, both handed to the time
 * request's callbacks.
 */
package refresh;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

import java.lang.ref.WeakReference;

/**
 * Fetches the server time for the dashboard's gift timer. The dashboard sets cancelled when it is
 * destroyed, so a pending request then delivers nothing.
 */
public class ServerTimeSync {

    public final WeakReference<DashboardActivity> activityRef;
    /**
     * Volatile, so a value set on the UI thread is seen by the network callback threads.
     */
    public volatile boolean cancelled;

    public ServerTimeSync(WeakReference<DashboardActivity> activityRef) {
        this.activityRef = activityRef;
    }
}
