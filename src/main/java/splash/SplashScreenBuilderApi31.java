/*
 * A subclass that only passes the activity to SplashScreenBuilder and overrides nothing.
 */
package splash;

import android.app.Activity;

import app.splash.SplashScreenBuilder;

/**
 * The splash builder used on API 31 and up; it behaves as the base builder.
 */
public class SplashScreenBuilderApi31 extends SplashScreenBuilder {

    public SplashScreenBuilderApi31(Activity activity) {
        super(activity);
    }
}
