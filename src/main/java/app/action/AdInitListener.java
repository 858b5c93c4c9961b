/*
 * Starts the first banner load once the Mobile Ads SDK reports that initialization is complete,
 * for whichever screen created the listener. Kind 0 treats the target as the dashboard and loads
 * its home banner unit. Any other kind treats it as the game and loads its banner unit. Each load
 * gets an AdLoadListener of the matching kind, which then takes over retries.
 */
package app.action;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.welcome.listeners.AdHost;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

public final class AdInitListener implements OnInitializationCompleteListener
{

    /**
     * Must be the activity that matches kind, or the cast in onInitializationComplete throws
     * ClassCastException.
     */
    public final AdHost target;

    public final int kind;

    public AdInitListener(final AdHost target, final int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onInitializationComplete(final InitializationStatus status)
    {
        // The status argument is not examined, so the load starts whatever the adapters report.
        switch (kind)
        {
            case 0:
                DashboardActivity dashboard = (DashboardActivity) target;
                dashboard.adManager.loadBanner(DashboardActivity.bannerAdUnitHome, new AdLoadListener(dashboard, 0));
                return;

            default:
                JigsawGameActivity game = (JigsawGameActivity) target;
                game.adManager.loadBanner(JigsawGameActivity.bannerAdUnit, new AdLoadListener(game, 1));
                return;
        }
    }
}
