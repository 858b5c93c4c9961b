package app.ads;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import calls.AsyncCall;
import calls.RealCall;
import checks.Preconditions;
import collections.Maps;
import http.Dispatcher;
import http.Headers;
import http.HttpClient;
import http.HttpUrl;
import http.HttpUrlBuilder;
import http.Request;
import platform.Platform;
import tasks.WorkRequest;
import time.ServerTimeSync;
import util.Util;

/**
 * Runnable posted to a view's message queue, so the widget changes run on the UI thread. The types
 * of target and payload depend on kind, and a mismatch fails with ClassCastException in run.
 */
public final class TimeUpdateTask implements Runnable {
    // 0: gift timer text, 1: coin timer text, otherwise server time request
    public final int kind;
    public final Object target;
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
                // A finished countdown or a null text hides the timer instead of setting its text.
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
                // On finish the coin timer is dropped before updateTimer rereads the stored reward
                // time. That call either starts a fresh countdown or marks the reward available.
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
                boolean shouldSync = this.flag;
                DashboardActivity dashboardActivity = (DashboardActivity)this.payload;
                String serverUrl = ServerTimeSync.SERVER_URL;
                // The server request is sent only when flag is true; otherwise this kind does
                // nothing.
                if (!shouldSync) return;
                HttpClient httpClient = new HttpClient();
                String url = ServerTimeSync.SERVER_URL;
                // A null SERVER_URL falls back to a fixed time endpoint.
                if (url == null) {
                    url = "http://worldtimeapi.org/api/ip/";
                }
                HttpUrl httpUrl = null;
                try {
                    HttpUrlBuilder httpUrlBuilder = new HttpUrlBuilder();
                    httpUrlBuilder.parse(null, url);
                    httpUrl = httpUrlBuilder.build();
                }
                catch (IllegalArgumentException illegalArgumentException) {}
                // An unparsable URL ends the task silently: no request is sent and the callback
                // never runs.
                if (httpUrl == null) return;
                Map map = new LinkedHashMap();
                ArrayList arrayList = new ArrayList(20);
                Headers headers = new Headers((String[])arrayList.toArray(new String[0]));
                byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;
                Map unmodifiableMap;
                // No tags are added, so this request always gets the shared empty map.
                if (map.isEmpty()) {
                    unmodifiableMap = Maps.EMPTY_MAP;
                } else {
                    unmodifiableMap = Collections.unmodifiableMap(new LinkedHashMap(map));
                    Preconditions.checkNotNullExpressionValue(unmodifiableMap, "{\n    Collections.unmodi\u2026(LinkedHashMap(this))\n  }");
                }
                Request request = new Request(httpUrl, "GET", headers, null, unmodifiableMap);
                // One-slot holder starting at -1, shared with the callback built below.
                long[] timeHolder = new long[]{-1L};
                RealCall realCall = new RealCall(httpClient, request, false);
                WorkRequest workRequest = new WorkRequest(serverTimeSync, timeHolder, dashboardActivity, 17);
                // A call can be enqueued only once; a second attempt throws.
                if (!realCall.executed.compareAndSet(false, true)) throw new IllegalStateException("Already Executed".toString());
                Platform platform = Platform.INSTANCE;
                realCall.timeout = platform.defaultTimeout();
                Dispatcher dispatcher = realCall.client.dispatcher;
                AsyncCall asyncCall = new AsyncCall(realCall, workRequest);
                // The dispatcher lock guards both call queues while the host counter is shared.
                // This makes calls to one host count against the same per-host limit.
                synchronized (dispatcher) {
                    dispatcher.runningAsyncCalls.add(asyncCall);
                    if (!realCall.canceled) {
                        // Reuse the per-host counter of a call already queued for the same host
                        String host = realCall.originalRequest.url.host;
                        AsyncCall existingCall = null;
                        // Waiting calls are searched before running ones.
                        Iterator iterator = dispatcher.readyAsyncCalls.iterator();
                        while (iterator.hasNext()) {
                            AsyncCall candidate = (AsyncCall)iterator.next();
                            if (!Preconditions.areEqual(candidate.call.originalRequest.url.host, host)) continue;
                            existingCall = candidate;
                            break;
                        }
                        if (existingCall == null) {
                            Iterator runningIterator = dispatcher.runningAsyncCalls.iterator();
                            while (runningIterator.hasNext()) {
                                AsyncCall candidate = (AsyncCall)runningIterator.next();
                                if (!Preconditions.areEqual(candidate.call.originalRequest.url.host, host)) continue;
                                existingCall = candidate;
                                break;
                            }
                        }
                        if (existingCall != null) {
                            asyncCall.callsPerHost = existingCall.callsPerHost;
                        }
                    }
                }
                // Runs outside the lock; it moves eligible calls to running and starts them.
                dispatcher.promoteAndExecute();
                return;
        }
    }}
