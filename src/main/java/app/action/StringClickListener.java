/*
 * Opens the given string on click: action 0 passes it to the dashboard's openUrl, and any other
 * action passes it to openPlayStoreListing.
 */
package app.action;

import android.view.View;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

public final class StringClickListener implements View.OnClickListener
{
    public final DashboardActivity activity;

    /**
     * Passed unchanged to whichever method the action selects.
     */
    public final String value;

    public final int action;

    public StringClickListener(final DashboardActivity activity, final String value, final int action)
    {
        this.action = action;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onClick(View view)
    {
        switch (action)
        {
            default:
                activity.openPlayStoreListing(value);
                return;

            case 0:
                activity.openUrl(value);
        }
    }
}
