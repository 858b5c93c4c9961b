/*
 * Routes dashboard clicks by the action code given at construction. Codes 0, 1 and 2 animate the
 * music, sound or home button and run a DashboardAction after 200 ms. Code 3 opens the update
 * dialog, 4 opens the rate dialog filled from string resources, 5 calls finishAffinity, and any
 * other value updates the home button.
 */
package app.action;

import android.view.View;

import app.ads.ViewAnimations;
import app.rating.RateDialog;
import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

public final class DashboardButtonListener implements View.OnClickListener
{

    public final DashboardActivity activity;

    public final int action;

    public DashboardButtonListener(final DashboardActivity activity, final int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(final View view)
    {
        // Case order doesn't matter: default still catches only codes with no label, here anything
        // outside 0 to 5.
        switch (action)
        {
            case 5:
                activity.finishAffinity();
                break;

            case 4:
                // The nine strings supply the dialog's texts from resources; the trailing three
                // numbers are passed as they stand.
                RateDialog.show(activity, activity.getString(R.string.dialog_rate_title),
                        activity.getString(R.string.dialog_rate_content),
                        activity.getString(R.string.dialog_rate_continue),
                        activity.getString(R.string.dialog_rate_message),
                        activity.getString(R.string.dialog_rate_click),
                        activity.getString(R.string.dialog_rate_later),
                        activity.getString(R.string.dialog_rate_no),
                        activity.getString(R.string.dialog_rate_cancel),
                        activity.getString(R.string.dialog_rate_thanks),
                        3, -1, -1);
                break;

            case 3:
                activity.showUpdateDialog();
                break;

            default:
                activity.updateHomeButton();
                break;

            case 2:
                // The DashboardAction codes don't match this listener's codes: home uses 1, sound
                // uses 3 and music uses 2.
                ViewAnimations.clickWithDelay(activity.homeButton, 200, new DashboardAction(activity, 1));
                break;

            case 1:
                ViewAnimations.clickWithDelay(activity.soundButton, 200, new DashboardAction(activity, 3));
                break;

            case 0:
                ViewAnimations.clickWithDelay(activity.musicButton, 200, new DashboardAction(activity, 2));
        }
    }
}
