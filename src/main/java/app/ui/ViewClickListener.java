/*
 * One listener class handles several clicks, picked by kind. run casts target to the type that
 * kind needs: WallpaperSetTarget, DialogController, GiftNotificationView or CoinNotificationView.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.ads.CoinNotificationView;
import app.ads.GiftNotificationView;
import app.puzzle.ui.WallpaperSetTarget;
import app.ui.DialogController;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

/**
 * Click listener chosen by kind: 1 shares the game through WhatsApp, 3 closes the bottom menu,
 * 4 opens the gift, 5 asks for free coins. Kind 2 does nothing (its dialog closes itself).
 */
public final class ViewClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ViewClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1 -> {
                // The context comes from the fragment held by the WallpaperSetTarget, so that
                // fragment must be attached or requireContext throws.
                android.content.Context context = ((WallpaperSetTarget) target).fragment.requireContext();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // setPackage limits the share to WhatsApp. The text is the app name followed by a
                // Play Store link built from this app's package name.
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                        + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, R.string.whatsapp_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            case 3 -> ((DialogController) target).dialog.dismiss();
            case 4 -> {
                GiftNotificationView gift = (GiftNotificationView) target;
                // Gift and coin work alike: an available reward plays its animation, and otherwise
                // only the icon is shown.
                if (gift.giftAvailable) {
                    gift.playGiftAnimation();
                } else {
                    gift.showGiftIcon();
                }
            }
            case 5 -> {
                CoinNotificationView coin = (CoinNotificationView) target;
                if (coin.coinRewardAvailable) {
                    coin.playIconAnimation();
                } else {
                    coin.showCoinIcon();
                }
            }
            // Kind 2 and any other kind not listed do nothing.
            default -> {
            }
        }
    }
}
