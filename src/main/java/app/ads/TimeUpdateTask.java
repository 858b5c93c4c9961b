/*
 * Runnable posted to a view or run elsewhere, doing one of three jobs chosen by kind. Kinds 0 and
 * 1 apply countdown text to the gift or coin timer view, and on finish they hide it and move on.
 * Gifts then ask the activity to schedule an ad refresh, and coins clear their timer and rerun
 * updateTimer. Any other kind sends an asynchronous HTTP request for server time, using OkHttp, to
 * a URL read from preferences.
 */
package app.ads;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

import core.AppPreferences;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import refresh.ServerTimeSync;
import tasks.ServerTimeCallback;

public final class TimeUpdateTask implements Runnable {
    // 0: gift timer text, 1: coin timer text, otherwise server time request
    public final int kind;
    public final Object target;
    /**
     * For kinds 0 and 1 true means the countdown ended; for the server-time kind it must be true
     * or nothing is sent.
     */
    public final boolean flag;
    public final Object payload;

    public TimeUpdateTask(int kind, Object target, Object payload, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                GiftNotificationView giftNotificationView = (GiftNotificationView)this.target;
                String giftTimeText = (String)this.payload;
                // A null text is handled like the end and hides the timer, but only a true flag
                // triggers the refresh.
                if (this.flag || giftTimeText == null) {
                    ViewAnimations.slideOutDown(giftNotificationView.giftTimer);
                } else {
                    giftNotificationView.giftTimer.setText(giftTimeText);
                }
                if (!this.flag) return;
                ((DashboardActivity)giftNotificationView.activityRef.get()).scheduleAdRefresh();
                return;
            case 1:
                CoinNotificationView coinNotificationView = (CoinNotificationView)this.target;
                String coinTimeText = (String)this.payload;
                if (this.flag) {
                    ViewAnimations.slideOutDown(coinNotificationView.timerText);
                } else {
                    coinNotificationView.timerText.setText(coinTimeText);
                }
                // Dropping the reference before updateTimer lets it start a fresh countdown, and
                // meanwhile getRemainingMillis returns 0.
                if (this.flag && coinNotificationView.timer != null) {
                    coinNotificationView.timer.cancel();
                    coinNotificationView.timer = null;
                }
                if (!this.flag) return;
                long now = System.currentTimeMillis();
                coinNotificationView.updateTimer(now);
                return;
            default:
                ServerTimeSync serverTimeSync = (ServerTimeSync)this.target;
                DashboardActivity dashboardActivity = (DashboardActivity)this.payload;
                String url = AppPreferences.getInstance().sharedPreferences.getString("TIME_SERVER_URL", "");
                if (!this.flag) return;
                // An empty or absent TIME_SERVER_URL falls back to a fixed time endpoint.
                if (url.isEmpty()) {
                    url = "http://worldtimeapi.org/api/ip/";
                }
                Request request;
                try {
                    request = new Request.Builder().url(url).build();
                } catch (IllegalArgumentException illegalArgumentException) {
                    // An unparsable URL ends the task silently: no request is sent.
                    return;
                }
                // A one-element array initialised to -1 is handed to the callback, giving it a
                // slot it can write into.
                long[] timeHolder = new long[]{-1L};
                ServerTimeCallback workRequest = new ServerTimeCallback(serverTimeSync, timeHolder, dashboardActivity, 17);
                // enqueue returns at once and runs the call on OkHttp's background threads; a new
                // client is built on every run.
                new OkHttpClient().newCall(request).enqueue(workRequest);
                return;
        }
    }}
