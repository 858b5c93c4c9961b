/*
 * A LoadCallback that receives the network check's result and starts a TimeUpdateTask with it,
 * passing on the same ServerTimeSync and dashboard.
 */
package tasks;

import app.ads.TimeUpdateTask;
import app.core.LoadCallback;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

import refresh.ServerTimeSync;

/**
 * Kind 10: given the network check, asks the time server for the gift timer unless the dashboard
 * has gone.
 */
public final class RefreshTask implements LoadCallback {

    public final int kind;
    public final ServerTimeSync serverTimeSync;
    public final DashboardActivity activity;

    public RefreshTask(int kind, ServerTimeSync serverTimeSync, DashboardActivity activity) {
        this.kind = kind;
        this.serverTimeSync = serverTimeSync;
        this.activity = activity;
    }

    @Override
    public void onResult(boolean online) {
        // Checked here because the dashboard may have been destroyed while the network check ran.
        // In that case the flag is already set and no request is made.
        if (!serverTimeSync.cancelled) {
            // The request itself runs on its own thread.
            new TimeUpdateTask(2, serverTimeSync, activity, online).run();
        }
    }
}
