/*
 * Shows a non-cancellable update dialog on the dashboard when preferences mark an update as
 * required and the latest version differs from the current one. As in NewsPopup, a mode-0 instance
 * forwards to a mode-1 instance holding the same host, so the host field must be set first. Once
 * an update is detected and a host exists, the rated flag is cleared and the first-launch flag is
 * set, whether or not the dialog could be shown.
 */
package app.promo;

import android.text.TextUtils;
import android.view.View;

import app.action.StringClickListener;
import app.ui.EnsureDialog;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

import core.AppPreferences;
import popups.UpdatePopupHost;

import utils.PrefUtils;

public final class UpdatePopup {
    /** 0 forwards to a fresh instance for the host, any other value runs the update check. */
    public final int mode;
    public UpdatePopupHost host;

    /**
     * Builds the working instance that runs the update check against the given host.
     */
    public UpdatePopup(UpdatePopupHost host) {
        this.mode = 1;
        this.host = host;
    }

    /**
     * Leaves host null; a forwarded call then detects updates but shows nothing and writes no
     * flags.
     */
    public UpdatePopup() {
        this.mode = 0;
    }

    public final void showUpdateDialog() {
        switch (this.mode) {
            case 0:
                UpdatePopup versionManager = new UpdatePopup(this.host);
                versionManager.showUpdateDialog();
                return;
            default:
                AppPreferences settings = AppPreferences.getInstance();
                // Nothing happens unless this flag is stored as true.
                boolean update_me_required = settings.sharedPreferences.getBoolean("update_me_required", false);
                if (update_me_required) {
                    // The latest version falls back to the stored current version, so with no
                    // latest version stored the two compare equal and no dialog appears.
                    String update_latest_app_version = settings.sharedPreferences.getString("update_latest_app_version", settings.sharedPreferences.getString("current_app_version", "2.59.04"));
                    String current_app_version = settings.sharedPreferences.getString("current_app_version", "2.59.04");
                    String update_package_name = settings.sharedPreferences.getString("update_package_name", "com.example.jigsawpuzzle.fantasy");
                    String update_dialog_title = settings.sharedPreferences.getString("update_dialog_title", "New Update Available");
                    String update_dialog_description = settings.sharedPreferences.getString("update_dialog_description", "Notify us of any bug support@mail.example");
                    // Any two different strings give true, for example a latest version of X
                    // against a current one of Y; equal strings, including two nulls, give false.
                    boolean isNewUpdateAvailable = !TextUtils.equals(update_latest_app_version, current_app_version);
                    if (isNewUpdateAvailable) {
                        if (host != null) {
                            DashboardActivity activity = (DashboardActivity) host;
                            // The label appends " v" and the latest version to the localized
                            // update text, so an update text of Update and a latest version of X
                            // gives "Update vX".
                            String buttonText = activity.getString(R.string.dialog_update_button) + " v" + update_latest_app_version;
                            if (activity.isActivityAlive()) {
                                EnsureDialog popup = new EnsureDialog(activity);
                                popup.buildView();
                                popup.centerWindow();
                                popup.setTitleText(update_dialog_title);
                                // Not cancellable, and unlike NewsPopup no close action is set, so
                                // the centre button is the only action attached here.
                                popup.setCancelable(false);
                                popup.setContentText(update_dialog_description);
                                String thanks = activity.getString(R.string.dialog_thanks_2);
                                // An empty string hides the thanks view; otherwise it is shown
                                // with the text.
                                if ("".equals(thanks)) {
                                    popup.subContentText.setVisibility(View.GONE);
                                } else {
                                    popup.subContentText.setVisibility(View.VISIBLE);
                                    popup.subContentText.setText(thanks);
                                }
                                popup.setCenterAction(buttonText, activity.getResources().getDimension(R.dimen.text_size_medium),
                                        new StringClickListener(activity, update_package_name, 1));
                                activity.shownDialog = popup;
                                popup.showFullscreen();
                            }
                            // These writes run whenever an update is detected and a host exists,
                            // even if isActivityAlive() returned false and no dialog was shown.
                            settings.sharedPreferences.edit().putBoolean("key_app_is_rated", false).apply();

                            // This flag is written through PrefUtils to the same shared
                            // preferences that the previous statement edits directly.
                            PrefUtils.putBoolean(AppPreferences.getInstance().sharedPreferences, "is_first_time_launch", true);
                        }
                    }
                }
                return;
        }
    }
}
