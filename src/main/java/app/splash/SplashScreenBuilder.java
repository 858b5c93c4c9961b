/*
 * applyThemeAttributes reads the splash background, icon and icon size from the activity theme
 * into fields, then switches the activity to the post-splash theme. show uses those fields, so
 * without the theme read it falls back to the decor background and shows no icon. show also stores
 * the callback and registers a SplashLayoutListener, which later clears the callback and posts it.
 */
package app.splash;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import app.welcome.listeners.WelcomeLoadCallback;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import common.ExceptionHandler;

/**
 * Reads the splash screen attributes from the activity theme and shows the splash view.
 */
public class SplashScreenBuilder {
    public final Activity activity;

    public final ExceptionHandler cache = new ExceptionHandler(10);

    public Drawable iconDrawable;
    public boolean hasIconBackground;
    public Integer backgroundResId;
    public Integer backgroundColor;

    public WelcomeLoadCallback pendingCallback;

    public SplashScreenBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Extract the necessary attributes from the Activity theme.
     */
    public void applyThemeAttributes() {
        final var tv = new TypedValue();
        final Resources.Theme theme = activity.getTheme();

        // One TypedValue is reused for every lookup. Each field is set only when its attribute
        // resolves, so fields for unresolved attributes keep their previous values.
        if (theme.resolveAttribute(R.attr.windowSplashScreenBackground, tv, true)) {
            backgroundResId = tv.resourceId;
            // Both the resource id and the raw data are kept. show prefers a non-zero resource id
            // and uses the data as a colour only otherwise.
            backgroundColor = tv.data;
        }

        if (theme.resolveAttribute(R.attr.windowSplashScreenAnimatedIcon, tv, true)) {
            iconDrawable = theme.getDrawable(tv.resourceId);
        }

        if (theme.resolveAttribute(R.attr.splashScreenIconSize, tv, true)) {
            // The icon counts as having a background only when the size attribute points at the
            // with-background dimension resource.
            hasIconBackground =
                    (tv.resourceId == R.dimen.splashscreen_icon_size_with_background);
        }

        // The theme switch happens last, after every splash attribute has been read from the
        // current theme.
        applyPostSplashTheme(theme, tv);
    }

    /**
     * Display the splash screen.
     * @param callback callback that is posted once the splash view is laid out
     */
    public void show(WelcomeLoadCallback callback) {
        pendingCallback = callback;
        final var provider = new SplashViewProvider(activity);
        final View splashScreenView = provider.host.getSplashScreenView();
        // Picks the background in order: the drawable resource, then the raw colour, then the
        // window decor's background.
        if (backgroundResId != null && backgroundResId != 0) {
            splashScreenView.setBackgroundResource(backgroundResId);
        } else if (backgroundColor != null) {
            splashScreenView.setBackgroundColor(backgroundColor);
        } else {
            splashScreenView.setBackground(activity.getWindow().getDecorView().getBackground());
        }
        if (iconDrawable != null) {
            final var iconView = (ImageView)splashScreenView.findViewById(R.id.splashscreen_icon_view);
            float circleDiameter;
            if (hasIconBackground) {
                final var background = iconView.getContext()
                        .getDrawable(R.drawable.icon_background);
                float backgroundDiameter = iconView.getResources()
                        .getDimension(R.dimen.splashscreen_icon_size_with_background);
                // The clip circle is two thirds of the size dimension, so a 240px size gives a
                // 160px circle.
                circleDiameter = 2f / 3f * backgroundDiameter;  // Size defined in pixels
                // If the icon_background drawable does not load, the view's background is left
                // unchanged, but the icon is still clipped.
                if (background != null) {
                    final var clippedBackground = new CircleClipDrawable(background, circleDiameter);
                    iconView.setBackground(clippedBackground);
                }
            } else {
                final var defaultSize = iconView.getResources()
                        .getDimension(R.dimen.splashscreen_icon_size_no_background);
                circleDiameter = 2f / 3f * defaultSize;
            }
            final var clippedIcon = new CircleClipDrawable(iconDrawable, circleDiameter);
            iconView.setImageDrawable(clippedIcon);
        }

        // Hand the callback on once the splash view has been laid out while attached
        final var listener = new SplashLayoutListener(this, provider);
        // Registered last, once the background and icon are in place.
        splashScreenView.addOnLayoutChangeListener(listener);
    }

    public final void applyPostSplashTheme(Resources.Theme theme, TypedValue tv) {
        if (theme.resolveAttribute(R.attr.postSplashScreenTheme, tv, true)) {
            final var postSplashScreenTheme = tv.resourceId;
            // A zero resource id is ignored, so the activity keeps its current theme.
            if (postSplashScreenTheme != 0) {
                this.activity.setTheme(postSplashScreenTheme);
            }
        }
    }
}
