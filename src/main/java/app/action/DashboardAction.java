/*
 * Holds one dashboard action code and serves as a run-able action, a dialog action and a
 * network-check callback. run() toggles music or sound through the players, then re-reads the
 * stored setting to choose the button icon. onResult ignores the action code and always posts a
 * NetworkFlagRunnable of kind 2, carrying the result, to the UI thread.
 */
package app.action;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

import app.core.LoadCallback;
import app.ads.Action;
import app.ui.DialogAction;
import app.welcome.listeners.NetworkFlagRunnable;
import audio.MusicPlayer;
import audio.SoundPlayer;

import utils.AppUtils;

/**
 * action picks the behaviour: 2 toggles music, 1 chooses between the home-button update and the
 * update dialog, and any other value toggles sound.
 */
public final class DashboardAction implements LoadCallback, Action, DialogAction
{

    /**
     * The activity supplies the context for the players and settings, plus the buttons and
     * fragment manager that run() updates.
     */
    public final DashboardActivity activity;

    public final int action;

    public DashboardAction(final DashboardActivity activity, final int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onResult(final boolean granted)
    {
        // runOnUiThread keeps the view work on the UI thread, whichever thread delivers the
        // result.
        activity.runOnUiThread(new NetworkFlagRunnable(2, activity, granted));
    }

    @Override
    public void run()
    {
        switch (action)
        {
            case 2:
                MusicPlayer.toggle(activity);

                // This value is read after toggle returns, so the icon shows whatever state the
                // toggle left stored.
                final boolean musicEnabled = AppUtils.isMusicOn(activity);

                // The icon is white when musicEnabled is true and red otherwise. The sound icon
                // below follows the same rule.
                activity.musicButton.setImageResource(musicEnabled ? R.drawable.ic_music_double_white : R.drawable.ic_music_double_red);
                return;

            default:
                SoundPlayer.toggle(activity);

                final boolean soundEnabled = AppUtils.isSoundOn(activity);

                activity.soundButton.setImageResource(soundEnabled ? R.drawable.ic_music_note_white : R.drawable.ic_music_note_red);
                return;

            // The order of the cases has no effect: 2 and 1 match exactly, and default takes every
            // other code, including 0.
            case 1:
                // An empty back stack takes the update-dialog path.
                if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0)
                {
                    activity.updateHomeButton();
                }
                else
                {
                    activity.showUpdateDialog();
                }
        }
    }
}
