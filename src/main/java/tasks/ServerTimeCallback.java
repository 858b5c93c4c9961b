/*
 * An OkHttp callback that fills a one-element array shared with UiCallbackRunnable and then posts
 * that runnable to the dashboard. Both the failure path and the response path end in deliver(), so
 * the timer always receives a time unless the sync was cancelled.
 */
package tasks;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import refresh.ServerTimeSync;

import app.tasks.UiCallbackRunnable;

/**
 * Kind 17: reads the time server (JSON "unixtime", or "timeServer", in seconds) into holder[0] in
 * milliseconds, or the local time when the request fails, then updates the gift timer on the UI
 * thread.
 */
public final class ServerTimeCallback implements Callback {

    public final ServerTimeSync serverTimeSync;
    public final long[] holder;
    public final DashboardActivity activity;
    public final int kind;

    public ServerTimeCallback(ServerTimeSync serverTimeSync, long[] holder, DashboardActivity activity, int kind) {
        this.serverTimeSync = serverTimeSync;
        this.holder = holder;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        holder[0] = System.currentTimeMillis();
        deliver();
    }

    @Override
    public void onResponse(Call call, Response response) {
        // try-with-resources closes the body whether or not parsing succeeds.
        try (ResponseBody body = response.body()) {
            JSONObject json = new JSONObject(body.string());
            // "unixtime" wins when both keys exist, and 1000 s becomes 1,000,000 ms. A body with
            // neither key throws and falls back to the local time.
            holder[0] = (json.has("unixtime") ? json.getLong("unixtime") : json.getLong("timeServer")) * 1000L;
        } catch (Exception e) {
            holder[0] = System.currentTimeMillis();
        }
        deliver();
    }

    private void deliver() {
        // Checked again because the response can arrive after the dashboard has been destroyed.
        if (!serverTimeSync.cancelled) {
            activity.runOnUiThread(new UiCallbackRunnable(1, activity, holder));
        }
    }
}
