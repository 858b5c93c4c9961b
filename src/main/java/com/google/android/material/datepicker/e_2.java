package com.google.android.material.datepicker;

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
public final class e_2 implements View.OnClickListener {
    public final Object o;
    public final int kind;

    public e_2(Object o, int kind) {
        this.o = o;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1 -> {
                android.content.Context context = ((WallpaperSetTarget) o).fragment.requireContext();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                        + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, R.string.whatsapp_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            case 3 -> ((DialogController) o).dialog.dismiss();
            case 4 -> {
                GiftNotificationView gift = (GiftNotificationView) o;
                if (gift.giftAvailable) {
                    gift.playGiftAnimation();
                } else {
                    gift.showGiftIcon();
                }
            }
            case 5 -> {
                CoinNotificationView coin = (CoinNotificationView) o;
                if (coin.coinRewardAvailable) {
                    coin.playIconAnimation();
                } else {
                    coin.showCoinIcon();
                }
            }
            default -> {
            }
        }
    }
}
