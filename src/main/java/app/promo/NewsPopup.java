/*
 * Shows a news dialog on the dashboard when preferences enable it and the stored news version
 * matches the current app version. A mode-0 instance only hands off to a new mode-1 instance built
 * with its own host, so a host must be assigned to the public field before showNewsPopup is called
 * on it. The mode-1 instance reads its texts, link and versions from AppPreferences, builds an
 * EnsureDialog, records it on the activity and then shows it.
 */
package app.promo;

import android.text.TextUtils;
import android.view.View;

import app.action.DialogDismissListener;
import app.action.StringClickListener;
import app.ui.EnsureDialog;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

import core.AppPreferences;
import popups.NewsPopupHost;

public final class NewsPopup {
    /** 0 forwards to a fresh instance for the host, any other value runs the news check. */
    public final int mode;
    public NewsPopupHost host;

    /**
     * Builds the working instance that runs the news check against the given host.
     */
    public NewsPopup(NewsPopupHost host) {
        super();
        this.mode = 1;
        this.host = host;
    }

    /**
     * Leaves host null; calling showNewsPopup then forwards a null host and no dialog appears
     * unless host was set first.
     */
    public NewsPopup() {
        super();
        this.mode = 0;
    }

    public final void showNewsPopup() {
        switch (this.mode) {
            case 0:
                NewsPopup newsManager = new NewsPopup(this.host);
                newsManager.showNewsPopup();
                return;
            default:
                AppPreferences settings = AppPreferences.getInstance();
                // The feature stays off unless this flag has been stored as true.
                if (settings.sharedPreferences.getBoolean("news_popup_enable", false)) {
                    String news_popup_app_version = settings.sharedPreferences.getString("news_popup_app_version", "2.59.04");
                    String current_app_version = settings.sharedPreferences.getString("current_app_version", "2.59.04");
                    String news_popup_link = settings.sharedPreferences.getString("news_popup_link", "https://app.example/privacy-policy");
                    String news_popup_title = settings.sharedPreferences.getString("news_popup_title", "News");
                    String news_popup_message = settings.sharedPreferences.getString("news_popup_message", "Read our privacy policy, please.");
                    String news_popup_button = settings.sharedPreferences.getString("news_popup_button", "Privacy Policy");
                    // Both version keys share the same default, so with neither one stored the
                    // versions compare equal and the news shows; two different stored strings give
                    // false and no dialog.
                    boolean isNewsAvailable = TextUtils.equals(current_app_version, news_popup_app_version);
                    if (isNewsAvailable && host != null) {
                        // The host is cast to DashboardActivity, which supplies the liveness
                        // check, the resources and the shownDialog field used below.
                        DashboardActivity activity = (DashboardActivity) host;
                        // No dialog is built when isActivityAlive reports false.
                        if (activity.isActivityAlive()) {
                            EnsureDialog popup = new EnsureDialog(activity);
                            popup.buildView();
                            popup.centerWindow();
                            popup.setTitleText(news_popup_title);
                            // Unlike the update dialog, this one can be dismissed by the user.
                            popup.setCancelable(true);
                            popup.setContentText(news_popup_message);
                            String thanks = activity.getString(R.string.dialog_thanks_2);
                            // An empty thanks string hides the secondary text view; otherwise it
                            // is shown with that text.
                            if ("".equals(thanks)) {
                                popup.subContentText.setVisibility(View.GONE);
                            } else {
                                popup.subContentText.setVisibility(View.VISIBLE);
                                popup.subContentText.setText(thanks);
                            }
                            // The centre button passes the stored link to StringClickListener with
                            // argument 0, and the close action uses DialogDismissListener.
                            popup.setCenterAction(news_popup_button, activity.getResources().getDimension(R.dimen.text_size_medium),
                                    new StringClickListener(activity, news_popup_link, 0));
                            popup.setCloseAction(new DialogDismissListener(0));
                            // The dialog is stored on the activity before it is shown, so the
                            // activity can reach the dialog it is displaying.
                            activity.shownDialog = popup;
                            popup.showFullscreen();
                        }
                    }
                }
                return;
        }
    }
}
