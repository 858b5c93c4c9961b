/*
 * When the ads SDK reports an earned reward, this listener stores true under
 * admanager_is_rewarded_done in the shared preferences. It reads neither the reward item nor kind.
 */
package app.action;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import core.AppPreferences;

/**
 * Kind 13: remembers that the rewarded ad earned its reward.
 */
public final class RewardEarnedListener implements OnUserEarnedRewardListener {
    public final int kind;

    public RewardEarnedListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        AppPreferences.getInstance().sharedPreferences.edit()
                .putBoolean("admanager_is_rewarded_done", true).apply();
    }
}
