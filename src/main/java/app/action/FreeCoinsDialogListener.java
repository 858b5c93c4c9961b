/*
 * Receives a boolean load result. When it is true and the dashboard is still alive, it either
 * shows a non-cancelable dialog with the free-coins texts or, when no dialog was requested, starts
 * a rewarded ad load and shows the loading overlay. A false result, an activity that is no longer
 * alive, or both flags false does nothing.
 */
package app.action;

import app.ads.AdManager;
import app.ads.ViewAnimations;
import app.core.LoadCallback;
import app.ui.EnsureDialog;
import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

public final class FreeCoinsDialogListener implements LoadCallback
{

    public final DashboardActivity activity;

    public final boolean showDialog;

    public final boolean showAd;

    public FreeCoinsDialogListener(final DashboardActivity activity, final boolean showDialog, final boolean showAd)
    {
        this.activity = activity;
        this.showDialog = showDialog;
        this.showAd = showAd;
    }

    @Override
    public void onResult(final boolean adLoaded)
    {
        if (adLoaded)
        {
            if (activity.isActivityAlive())
            {
                // showDialog wins when both flags are set; showAd is checked only when showDialog
                // is false.
                if (showDialog)
                {
                    EnsureDialog dialog = new EnsureDialog(activity);

                    dialog.buildView();
                    dialog.centerWindow();
                    dialog.setTitleText(activity.getString(R.string.dialog_free_coins_sorry));
                    dialog.setCancelable(false);
                    dialog.setContentText(activity.getString(R.string.dialog_free_coins_no_ad));
                    // The done button gets a DialogDismissListener, whose onClick does no work for
                    // any action.
                    dialog.setDoneAction(new DialogDismissListener(1));

                    activity.shownDialog = dialog;

                    dialog.showFullscreen();
                }
                else if (showAd)
                {
                    AdManager adManager = activity.adManager;

                    // A null adManager skips both the load and the overlay.
                    if (adManager != null)
                    {
                        // RewardedCallback with action 0 receives the result of the rewarded load.
                        adManager.loadRewarded(DashboardActivity.rewardedVideoAdUnit, new RewardedCallback(activity, 0));

                        activity.loadingText.setText(R.string.loading_ad);

                        ViewAnimations.fadeInAndNotify(300, activity.loadingLayout);

                        // The overlay is enabled and made focusable, including in touch mode, so
                        // it can take focus while the ad loads.
                        activity.loadingLayout.setEnabled(true);
                        activity.loadingLayout.setFocusable(true);
                        activity.loadingLayout.setFocusableInTouchMode(true);
                    }
                }
            }
        }
    }
}
