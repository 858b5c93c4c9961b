/*
 * Runs one of two dashboard actions against the shared adapter when posted, as ActionClickListener
 * does through runOnUiThread. Action 0 passes the adapter's activity and a new
 * FreeCoinsDialogListener to AppUtils.checkNetwork; any other action works on the adapter's gift
 * view, choosing between showing the icon and playing the animation by gift availability.
 */
package app.puzzle.dashboard;

import app.action.FreeCoinsDialogListener;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

import utils.AppUtils;

/**
 * A general-purpose Runnable used by ActionClickListener to execute
 * UI-related tasks on the main thread via runOnUiThread().
 */
public final class DashboardTask implements Runnable {
    public final int action;
    public final PuzzleGridAdapter adapter;

    public DashboardTask(PuzzleGridAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                // --- Delegate dialog creation to FreeCoinsDialogListener ---
                DashboardActivity activity = adapter.activityRef.get();
                AppUtils.checkNetwork(activity,
                        new FreeCoinsDialogListener(activity, false, true)
                );
                break;
            // Any non-zero action takes this branch, including the 1 that ActionClickListener
            // posts for its default case.
            default:
                if (!adapter.giftView.isGiftAvailable()) {
                    adapter.giftView.showGiftIcon();
                } else {
                    adapter.giftView.playGiftAnimation();
                }
                break;
        }
    }
}
