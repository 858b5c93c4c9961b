/*
 * Applies the same fade-in and fade-out open transition to the welcome and dashboard screens
 * through Activity.overrideActivityTransition, using the app's fade_in and fade_out animation
 * resources.
 */
package app.action;

import android.app.Activity;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.WelcomeActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

/**
 * Holds only static helpers and is abstract, so it is used without creating instances.
 */
public abstract class ActivityTransitions
{

    public static void applyWelcomeFadeTransition(final WelcomeActivity activity)
    {
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.fade_in, R.anim.fade_out);
    }

    public static void applyDashboardFadeTransition(final DashboardActivity activity)
    {
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.fade_in, R.anim.fade_out);
    }
}
