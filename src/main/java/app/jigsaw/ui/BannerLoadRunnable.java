package app.jigsaw.ui;

import app.action.AdLoadListener;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

/**
 * Loads a banner for the activity held in adLoadListener.target. Kind 0 uses bannerAdUnit, and
 * every other kind uses backupBannerAdUnit.
 */
public final class BannerLoadRunnable implements Runnable {
    public final int kind;
    public final AdLoadListener target;

    public BannerLoadRunnable(AdLoadListener adLoadListener, int kind) {
        this.kind = kind;
        this.target = adLoadListener;
    }

    public final void run() {
        AdLoadListener adLoadListener = this.target;
        switch (this.kind) {
            case 0:
                ((JigsawGameActivity) adLoadListener.target).adManager.loadBanner(JigsawGameActivity.bannerAdUnit, adLoadListener);
                return;
            case 1:
                ((JigsawGameActivity) adLoadListener.target).adManager.loadBanner(JigsawGameActivity.backupBannerAdUnit, adLoadListener);
                return;
            case 2:
                ((JigsawGameActivity) adLoadListener.target).adManager.loadBanner(JigsawGameActivity.backupBannerAdUnit, adLoadListener);
                return;
            default:
                ((JigsawGameActivity) adLoadListener.target).adManager.loadBanner(JigsawGameActivity.backupBannerAdUnit, adLoadListener);
                return;
        }
    }
}
