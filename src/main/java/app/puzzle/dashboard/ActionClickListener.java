package app.puzzle.dashboard;

import android.view.View;

/**
 * Click listener for dashboard controls. The action selects what a click does:
 * 0 stops the adapter's countdown timers, 1 runs the free coins dialog task and
 * any other value runs the gift task. The tasks are run on the UI thread (runOnUiThread).
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * The action is fixed at construction. Only 0 and 1 have their own branch; every other value,
     * negative ones too, takes the gift branch.
     */
    public final int action;
    public final PuzzleGridAdapter adapter;

    public ActionClickListener(PuzzleGridAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // Stop both countdown timers, but never the gift helper's own timer.
                if (adapter.showTimer != null && adapter.showTimer != adapter.giftView.getTimer()) {
                    adapter.showTimer.cancel();
                }
                // cancelTimer skips the gift helper's own timer, the same test applied to
                // showTimer just above.
                adapter.cancelTimer(adapter.hideTimer);
                break;
            case 1:
                // Run the dialog logic on the UI thread, as required by UI operations.
                adapter.activityRef.get().runOnUiThread(new DashboardTask(adapter, 0));
                break;
            default:
                // Run the gift logic on the UI thread as well.
                adapter.activityRef.get().runOnUiThread(new DashboardTask(adapter, 1));
                break;
        }
    }
}
