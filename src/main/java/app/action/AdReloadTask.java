/*
 * Runs a delayed dashboard banner request that AdLoadListener posts on mainHandler. It casts the
 * listener's target to DashboardActivity and loads through its adManager, passing the same
 * listener so the result re-enters the retry logic. Actions 0, 1 and 2 request the backup unit;
 * any other value requests the home unit.
 */
package app.action;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

public final class AdReloadTask implements Runnable
{

    /**
     * Its target must be a DashboardActivity, so a listener of any other kind would make the cast
     * in run throw.
     */
    public final AdLoadListener listener;

    public final int action;

    public AdReloadTask(final AdLoadListener listener, final int action)
    {
        this.action = action;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        switch (action)
        {
            default:
                ((DashboardActivity) listener.target).adManager.loadBanner(DashboardActivity.bannerAdUnitHome, listener);
                return;

            case 2:
                ((DashboardActivity) listener.target).adManager.loadBanner(DashboardActivity.backupBannerAdUnit, listener);
                return;

            case 1:
                ((DashboardActivity) listener.target).adManager.loadBanner(DashboardActivity.backupBannerAdUnit, listener);
                return;

            case 0:
                ((DashboardActivity) listener.target).adManager.loadBanner(DashboardActivity.backupBannerAdUnit, listener);
        }
    }
}
