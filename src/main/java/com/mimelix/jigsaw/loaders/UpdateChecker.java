/*
 * A singleton with one listener. setListener stores it and returns the checker for chaining, and
 * load reads the update values fresh from the program's preferences. Without a listener, or
 * without update_me_required set to true, load shows nothing.
 */
package com.mimelix.jigsaw.loaders;

import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Offers the update that remote config announces ("update_me_required" and a latest version other
 * than the installed one), as the program's update popup does.
 */
public final class UpdateChecker {

    /**
     * Shows the update: the store package, the title, the description and the latest version.
     */
    public interface UpdateListener {

        void showUpdateDialog(String packageName, String category, String message, String version);
    }

    private static final UpdateChecker instance = new UpdateChecker();

    private UpdateListener listener;

    private UpdateChecker() {
    }

    public static UpdateChecker getInstance() {
        return instance;
    }

    public UpdateChecker setListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void load() {
        SharedPreferences prefs = core.AppPreferences.getInstance().sharedPreferences;
        String current = prefs.getString("current_app_version", "");
        // latest defaults to current, so with no stored latest version no update is offered even
        // when one is required.
        String latest = prefs.getString("update_latest_app_version", current);
        if (listener != null && prefs.getBoolean("update_me_required", false) && !TextUtils.equals(latest, current)) {
            // The dialog title goes into the category parameter; the defaults are an empty package
            // and description and the title New Update Available.
            listener.showUpdateDialog(prefs.getString("update_package_name", ""),
                    prefs.getString("update_dialog_title", "New Update Available"),
                    prefs.getString("update_dialog_description", ""), latest);
        }
    }
}
