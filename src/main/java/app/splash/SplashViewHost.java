/*
 * Default splash host that adds the splash view to the activity's root view and removes it again.
 * The view comes from viewHolder, a LazyValue built around a ProviderFunction of this host, and
 * every method reads it through getValue.
 */
package app.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import lambdas.ProviderFunction;
import lazy.LazyValue;

public class SplashViewHost {

    public final Activity activity;

    public final LazyValue viewHolder;

    public SplashViewHost(Activity activity) {
        this.activity = activity;
        viewHolder = new LazyValue(new ProviderFunction(this, 5));
    }

    public void attach() {
        // Attaching the SplashScreenView to the Activity's root view
        final View rootView = activity.findViewById(android.R.id.content).getRootView();
        // The view is added only when the root is a ViewGroup; otherwise attach does nothing.
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView((ViewGroup) viewHolder.getValue());
        }
    }

    public ViewGroup getSplashScreenView() {
        return (ViewGroup) viewHolder.getValue();
    }

    public View getIconView() {
        return getSplashScreenView().findViewById(R.id.splashscreen_icon_view);
    }

    public void remove() {
        // Removal is skipped when the view has no ViewGroup parent, so calling remove before
        // attach, or a second time, does nothing.
        final Object v = getSplashScreenView().getParent();
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).removeView(getSplashScreenView());
        }
    }
}
