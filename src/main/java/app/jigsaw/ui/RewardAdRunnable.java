package app.jigsaw.ui;

import app.action.AdLoadListener;

import gplay.gamesforkids.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

/**
 * Loads a banner for the activity held in adLoadListener.target. Kind 0 uses bannerAdUnitId, and
 * every other kind uses bannerRetryAdUnitId.
 */
public final class RewardAdRunnable implements Runnable {
    public final int kind;
    public final AdLoadListener target;

    public RewardAdRunnable(AdLoadListener adLoadListener, int kind) {
        this.kind = kind;
        this.target = adLoadListener;
    }

    public final void run() {
        AdLoadListener adLoadListener = this.target;
        switch (this.kind) {
            case 0:
                ((JigsawGameActivity) adLoadListener.target).adManager.loadBanner(JigsawGameActivity.bannerAdUnitId, adLoadListener);
                return;
            case 1:
                ((JigsawGameActivity) adLoadListener.target).adManager.loadBanner(JigsawGameActivity.bannerRetryAdUnitId, adLoadListener);
                return;
            case 2:
                ((JigsawGameActivity) adLoadListener.target).adManager.loadBanner(JigsawGameActivity.bannerRetryAdUnitId, adLoadListener);
                return;
            default:
                ((JigsawGameActivity) adLoadListener.target).adManager.loadBanner(JigsawGameActivity.bannerRetryAdUnitId, adLoadListener);
                return;
        }
    }
}
