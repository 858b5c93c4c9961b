/*
 * Runs one of two click behaviours, chosen by which constructor built the object. The first
 * handles a puzzle grid tile: it reads that tile's difficulty and path from the adapter's lists.
 * For a saved-game category it opens a continue-or-delete dialog; otherwise it passes level, the
 * activity's click count and the path to the adapter's callback. The second handles a dashboard
 * dialog choice, where the DashboardAction's number picks a store, developer, rating, privacy or
 * exit action, after which the controller's dialog is dismissed. All fields are final, set once in
 * a constructor and only read by run.
 */
package app.sync;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

import java.lang.ref.Reference;
import java.util.ArrayList;

import app.action.DashboardAction;
import app.action.DialogDismissListener;
import app.ads.Action;
import app.puzzle.dashboard.CounterClickListener;
import app.puzzle.dashboard.EraseClickListener;
import app.puzzle.dashboard.PuzzleGridAdapter;
import app.puzzle.dashboard.PuzzleEventListener;
import app.ui.DialogAction;
import app.ui.DialogController;
import app.ui.EnsureDialog;

import utils.AppUtils;

/**
 * The constructor sets kind. Kind 1 handles a puzzle tile click from the adapter; kind 2 handles a
 * dashboard dialog choice.
 */
public final class DashboardClickHandler implements Action {
    /**
     * Chooses the branch in run: the adapter constructor sets 1 and the dialog constructor sets 2,
     * and any value other than 1 takes the dialog branch.
     */
    public final int kind;
    /**
     * Typed Object because its content depends on kind: the PuzzleGridAdapter for kind 1, the
     * DialogController for kind 2.
     */
    public final Object source;
    /**
     * For kind 1 this indexes both adapter.paths and adapter.difficulties, so it must be in range
     * for both lists; the dialog branch never reads it.
     */
    public final int position;
    /**
     * Holds the ItemViewHolder for kind 1 and the DialogAction for kind 2; run casts it to match
     * kind.
     */
    public final Object listener;

    /**
     * Builds a tile-click handler for the tile at position, keeping the holder so a delete can act
     * on that tile.
     */
    public DashboardClickHandler(int position, PuzzleGridAdapter source, app.views.ItemViewHolder holder) {
        kind = 1;
        this.source = source;
        this.position = position;
        this.listener = holder;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                {
                    PuzzleGridAdapter adapter = (PuzzleGridAdapter) source;
                    app.views.ItemViewHolder holder = (app.views.ItemViewHolder) listener;
                    ArrayList difficulties = adapter.difficulties;
                    int level;
                    // An empty difficulty list falls back to level 2, while paths is still indexed
                    // by position in both branches below.
                    if (difficulties.isEmpty()) {
                        level = 2;
                    } else {
                        level = (Integer) difficulties.get(position);
                    }
                    String selectedCategory = core.AppPreferences.getInstance().sharedPreferences.getString("selected_category", "");
                    Context context = adapter.context;
                    // Only an exact match between the stored category and the saved-game label
                    // takes the saved-game dialog path.
                    boolean isSavedGame = selectedCategory.equals(context.getString(R.string.saved_game));
                    Reference activityRef = adapter.activityRef;
                    ArrayList paths = adapter.paths;
                    if (isSavedGame) {
                        String path = (String) paths.get(position);
                        Activity activity = (DashboardActivity) activityRef.get();
                        // The activity comes from a Reference and may already be cleared, so the
                        // dialog is built only while the activity is alive and not finishing.
                        if (activity != null && !activity.isFinishing()) {
                            EnsureDialog dialog = new EnsureDialog(context);
                            dialog.buildView();
                            dialog.centerWindow();
                            dialog.setTitleText(context.getString(R.string.dialog_saved_games));
                            dialog.setCancelable(false);
                            dialog.setContentText(context.getString(R.string.dialog_saved_ask));
                            dialog.setCloseAction(new DialogDismissListener(4));
                            String continueText = context.getString(R.string.continue_game_text);
                            // Continue receives just the path and level, whereas delete also gets
                            // position and holder so it can act on this particular tile.
                            dialog.setPositiveButton(new CounterClickListener(adapter, path, level), continueText);
                            String deleteText = context.getString(R.string.dialog_saved_delete);
                            dialog.setNegativeButton(new EraseClickListener(adapter, path, level, position, holder, 0), deleteText, false, true);
                            // The adapter keeps the dialog being shown in its overlay field.
                            adapter.overlay = dialog;
                            dialog.showFullscreen();
                        }
                    } else {
                        DashboardActivity activity = (DashboardActivity) activityRef.get();
                        // This branch checks only for a cleared activity, not a finishing one, and
                        // does nothing when no callback is set.
                        if (activity != null) {
                            PuzzleEventListener eventListener = adapter.callback;
                            if (eventListener != null) {
                                String path = (String) paths.get(position);
                                // For example, a tile at position 3 with difficulty 4 calls
                                // onEvent(4, activity.clickCount, paths.get(3)).
                                eventListener.onEvent(level, activity.clickCount, path);
                            }
                        }
                    }
                    // Returning here keeps the tile branch from running the dialog branch and its
                    // dismiss.
                    return;
                }
            default:
                {
                    DialogController controller = (DialogController) source;
                    // getClass() throws a NullPointerException if the controller is null, before
                    // any choice is handled.
                    controller.getClass();
                    // The action must be a DashboardAction; its action field picks the menu
                    // entry.
                    DashboardAction dashboardAction = (DashboardAction) listener;
                    int choice = dashboardAction.action;
                    DashboardActivity activity = dashboardAction.activity;
                    // Choices 4 to 7 each map to one store or web action; any other value opens
                    // the exit dialog.
                    switch (choice) {
                        case 4:
                            {
                                activity.getClass();
                                // The package to open comes from preferences, with a fixed package
                                // name used when none is stored.
                                activity.openPlayStoreListing(core.AppPreferences.getInstance().sharedPreferences
                                        .getString("update_package_name", "gplay.mimelix.jigsawpuzzle.fantasy"));
                                break;
                            }
                        case 5:
                            {
                                activity.getClass();
                                // The developer id from preferences is appended to the store
                                // developer page address.
                                String devUrl = AppUtils.concat("https://play.google.com/store/apps/dev?id=",
                                        core.AppPreferences.getInstance().sharedPreferences.getString("market_dev_id", "YOUR_DEVELOPER_ID"));
                                try {
                                    // When the store app is not installed, a toast is shown and
                                    // the break skips the intent, though the dialog is still
                                    // dismissed below.
                                    activity.getPackageManager().getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
                                } catch (PackageManager.NameNotFoundException e) {
                                    Toast.makeText(activity, "You have to install Google Play Store", Toast.LENGTH_LONG).show();
                                    break;
                                }
                                try {
                                    Uri uri = Uri.parse(devUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // NEW_TASK lets the view intent start in its own task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                    break;
                                } catch (ActivityNotFoundException e) {
                                    e.getMessage();
                                    Toast.makeText(activity, "No se puede abrir la URL en el navegador.", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        case 6:
                            {
                                // Uses the market scheme with the app's own package name; if no
                                // activity handles it, the https page for the same id is opened
                                // instead.
                                Uri uri = Uri.parse("market://details?id=" + activity.getApplication().getPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // NO_HISTORY keeps the store screen out of the back stack, and
                                // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    activity.startActivity(intent);
                                    break;
                                } catch (ActivityNotFoundException e) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id="
                                            + activity.getApplication().getPackageName())));
                                    Toast.makeText(activity, "Unable to find google play app, open url", Toast.LENGTH_LONG).show();
                                    break;
                                }
                            }
                        case 7:
                            {
                                activity.getClass();
                                // The policy address is read from preferences, with a fixed
                                // default when no address is stored.
                                activity.openUrl(core.AppPreferences.getInstance().sharedPreferences
                                        .getString("privacy_policy_url", "http://policy.example/privacy"));
                                break;
                            }
                        default:
                            {
                                activity.showExitDialog(true);
                                break;
                            }
                    }
                    // Runs after every choice, including the early breaks on a missing store app
                    // or an unhandled intent.
                    controller.dialog.dismiss();
                    return;
                }
        }
    }

    /**
     * Builds a dialog-choice handler; position is stored but not used by the dialog branch.
     */
    public DashboardClickHandler(DialogController source, int position, DialogAction listener) {
        kind = 2;
        this.source = source;
        this.listener = listener;
        this.position = position;
    }
}
