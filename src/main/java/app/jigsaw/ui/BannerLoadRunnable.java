/*
 * Lets a banner request be queued as a Runnable. The listener's target is cast to
 * JigsawGameActivity, whose adManager must already be set or run throws. The same listener also
 * receives the load's outcome.
 */
package app.jigsaw.ui;

import app.action.AdLoadListener;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

/**
 * Loads a banner for the activity held in the listener's target. Kind 0 uses bannerAdUnit, and
 * every other kind uses backupBannerAdUnit.
 */
public final class BannerLoadRunnable implements Runnable {
    public final int kind;
    public final AdLoadListener target;

    /**
     * The argument order differs from the field order: the listener comes first, then kind.
     */
    public BannerLoadRunnable(AdLoadListener adLoadListener, int kind) {
        this.kind = kind;
        this.target = adLoadListener;
    }

    public final void run() {
        switch (this.kind) {
            // The unit ids are static fields read when run executes, not when the runnable is
            // built, so later changes to them are picked up.
            case 0:
                ((JigsawGameActivity) target.target).adManager.loadBanner(JigsawGameActivity.bannerAdUnit, target);
                return;
            case 1:
                ((JigsawGameActivity) target.target).adManager.loadBanner(JigsawGameActivity.backupBannerAdUnit, target);
                return;
            case 2:
                ((JigsawGameActivity) target.target).adManager.loadBanner(JigsawGameActivity.backupBannerAdUnit, target);
                return;
            default:
                ((JigsawGameActivity) target.target).adManager.loadBanner(JigsawGameActivity.backupBannerAdUnit, target);
                return;
        }
    }
}
