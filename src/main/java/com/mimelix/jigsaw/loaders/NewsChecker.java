/*
 * A singleton with one listener. setListener stores it and returns the checker so load can be
 * chained, and load reads the news values fresh from the program's preferences each time. Without
 * a listener, or with news_popup_enable unset or false, load does nothing.
 */
package com.mimelix.jigsaw.loaders;

import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Offers the news that remote config announces for this version ("news_popup_enable" and
 * "news_popup_app_version"), as the program's news popup does.
 */
public final class NewsChecker {

    /**
     * Shows the news: its link, title, message and button text.
     */
    public interface NewsListener {

        void showLinkDialog(String url, String title, String message, String buttonText);
    }

    private static final NewsChecker instance = new NewsChecker();

    private NewsListener listener;

    private NewsChecker() {
    }

    public static NewsChecker getInstance() {
        return instance;
    }

    public NewsChecker setListener(NewsListener listener) {
        this.listener = listener;
        return this;
    }

    public void load() {
        SharedPreferences prefs = core.AppPreferences.getInstance().sharedPreferences;
        String current = prefs.getString("current_app_version", "");
        if (listener != null && prefs.getBoolean("news_popup_enable", false)
                && TextUtils.equals(current, prefs.getString("news_popup_app_version", current))) {
            // Missing texts fall back to an empty link and message, the title News and the button
            // OK.
            listener.showLinkDialog(prefs.getString("news_popup_link", ""),
                    prefs.getString("news_popup_title", "News"),
                    prefs.getString("news_popup_message", ""),
                    prefs.getString("news_popup_button", "OK"));
        }
    }
}
