package tasks;

import androidx.activity.r_2;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

import refresh.AdRefresher;

/**
 * Kind 17: reads the time server (JSON "unixtime", or "timeServer", in seconds) into holder[0] in
 * milliseconds, or the local time when the request fails, then updates the gift timer on the UI
 * thread.
 */
public final class WorkRequest implements Runnable {

    public final AdRefresher refresher;
    public final long[] holder;
    public final DashboardActivity activity;
    public final int kind;
    public String url;

    public WorkRequest(AdRefresher refresher, long[] holder, DashboardActivity activity, int kind) {
        this.refresher = refresher;
        this.holder = holder;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        URL address;
        try {
            address = new URL(url);
        } catch (MalformedURLException e) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) address.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                JSONObject json = new JSONObject(body.toString("UTF-8"));
                holder[0] = (json.has("unixtime") ? json.getLong("unixtime") : json.getLong("timeServer")) * 1000L;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            holder[0] = System.currentTimeMillis();
        }
        if (!refresher.cancelled) {
            activity.runOnUiThread(new r_2(1, activity, holder));
        }
    }
}
