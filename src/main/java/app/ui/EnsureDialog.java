/*
 * Wraps an Android Dialog in a custom style and builds a configurable confirm popup from one
 * inflated layout. buildView inflates that layout and stores its child views in public fields, so
 * it must run before any setter; until then those fields are null and every setter would throw.
 * Each setter reveals the section and view it touches, fills in a fallback label when given an
 * empty string, and attaches a listener wrapper that gets this dialog, the caller's action and an
 * integer code. showFullscreen shows the window with system bars hidden, and both dismiss methods
 * post the dismissal to the main thread 100 ms later.
 */
package app.ui;

import utils.AppUtils;
import utils.ScreenUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import app.action.StringClickListener;
import app.puzzle.ui.DifficultyClickListener;
import audio.SoundPlayer;

/**
 * Only the constructor fills the final fields; the remaining view fields stay null until buildView
 * assigns them, and a second buildView call replaces them with the views of a new inflation.
 */
public final class EnsureDialog {
    
    public final Context context;
    public final Dialog dialog;
    public final Window window;
    
    /**
     * Button sections start hidden in the layout; setters switch them to VISIBLE when they find
     * them GONE.
     */
    public RelativeLayout titleLayout;
    public LinearLayout defaultButtons;
    public RelativeLayout rewardButtons;

    public ImageButton doneButton;
    public ImageButton closeButton;
    
    public TextView titleText;
    public TextView subtitleText;
    public ImageView contentImage;
    public TextView contentText;
    public TextView content2Text;
    public TextView subContentText;
    public TextView linkText;
    public TextView footerText;
    
    public Button positiveButton;
    public Button negativeButton;
    public Button centerButton;

    public TextView getGiftText;
    public TextView rewardVideoText;
    public Button rateUsButton;
    
    /**
     * Shared gray filter, applied to the icons of the gift and reward video buttons when these are
     * disabled.
     */
    public final ColorMatrixColorFilter disabledFilter;

    public EnsureDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context, R.style.CustomDialog);
        // The window is captured once, here; centerWindow and showFullscreen check it for null
        // before using it.
        this.window = dialog.getWindow();
        this.disabledFilter = AppUtils.createGrayFilter();
    }

    public final void buildView() {
        // The wrapper is passed only as the parent for inflation, so the root's XML layout
        // attributes are resolved, while attachToRoot false keeps the view out of it.
        FrameLayout wrapper = new FrameLayout(context);

        View dialogView =
                LayoutInflater.from(context).inflate(R.layout.dialog_ensure, wrapper, false);

        // The dialog is 90% of the value from ScreenUtils.getScreenSize(context, true); for 1080
        // that is (int) 972.0 = 972 px.
        int width = (int) (ScreenUtils.getScreenSize(context, true) * 0.9f);

        LinearLayout layoutDialog = dialogView.findViewById(R.id.layout_dialog);

        titleLayout = dialogView.findViewById(R.id.title_layout);
        defaultButtons = dialogView.findViewById(R.id.default_buttons);
        rewardButtons = dialogView.findViewById(R.id.reward_buttons);

        doneButton = dialogView.findViewById(R.id.done_btn);
        closeButton = dialogView.findViewById(R.id.close_btn);
        titleText = dialogView.findViewById(R.id.tv_title);
        subtitleText = dialogView.findViewById(R.id.tv_subtitle);
        contentImage = dialogView.findViewById(R.id.tv_image_content);
        contentText = dialogView.findViewById(R.id.tv_content);
        content2Text = dialogView.findViewById(R.id.tv_content2);
        subContentText = dialogView.findViewById(R.id.tv_sub_content);
        linkText = dialogView.findViewById(R.id.tv_link_text);
        TextView adLoadingText =
                dialogView.findViewById(R.id.tv_loading_ad);
        footerText = dialogView.findViewById(R.id.tv_footer);
        
        positiveButton = dialogView.findViewById(R.id.tv_positive);
        centerButton = dialogView.findViewById(R.id.tv_center);
        negativeButton = dialogView.findViewById(R.id.tv_negative);

        getGiftText = dialogView.findViewById(R.id.tv_get_gift);
        rewardVideoText = dialogView.findViewById(R.id.tv_reward_video);
        rateUsButton = dialogView.findViewById(R.id.tv_rate_us);

        // The inflated view becomes the dialog content before its inner layout is resized below.
        dialog.setContentView(dialogView);

        // Fixes the inner layout's width to the computed value while its height follows its
        // content.
        layoutDialog.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        window.setGravity(Gravity.CENTER);
        
        // The popup sound plays whenever the view is built, not when showFullscreen later shows
        // the dialog.
        SoundPlayer.play(context, R.raw.popup);
    }

    /**
     * Dismiss the dialog.
     */
    public final void dismiss() {
        // Nothing is scheduled when the dialog is not showing, so repeated calls after it closes
        // do nothing.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // Posting to the main Looper lets callers on any thread request the dismissal; DismissTask
        // gets the dialog and code 1, where dismissIfActive passes 0.
        new Handler(Looper.getMainLooper()).postDelayed(new DismissTask(dialog, 1), 100L);
    }

    /**
     * Dismiss the dialog if the activity is still active.
     *
     * @param activity The activity.
     */
    public final void dismissIfActive(Activity activity) {
        // On top of the showing check, no dismissal is scheduled for an activity that is finishing
        // or destroyed; activity must be non-null whenever the dialog is showing, or this line
        // throws NullPointerException.
        if (dialog == null || !dialog.isShowing() || 
            activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new DismissTask(dialog, 0), 100L);
    }

    /**
     * Forwards to the Dialog, which decides whether the back key and outside touches can cancel
     * it.
     */
    public final void setCancelable(boolean cancelable) {
        if (dialog != null) dialog.setCancelable(cancelable);
    }

    /**
     * Set the center action.
     *
     * @param text     The text of the center button; "center" is used when empty.
     * @param textSize The text size.
     */
    public final void setCenterAction(
            String text,
            float textSize,
            StringClickListener action) {
        // Only GONE is undone here: a container or button set to INVISIBLE stays invisible.
        if (defaultButtons.getVisibility() == View.GONE) {
            defaultButtons.setVisibility(View.VISIBLE);
        }
        if (centerButton.getVisibility() == View.GONE) {
            centerButton.setVisibility(View.VISIBLE);
        }
        // Only the empty string gets the fallback label; a null text is not equal to "" and goes
        // to setText unchanged.
        if (!"".equals(text)) {
            centerButton.setText(text);
        } else {
            centerButton.setText("center");
        }
        // The size is taken in raw pixels, so 48f draws 48 px whatever the user's font scale is.
        centerButton.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSize
        );
        // ClickWrapper codes used in this class: done 0, close 1, center action 2, negative
        // callback 5.
        centerButton.setOnClickListener(new ClickWrapper(this, action, 2));
    }

    /**
     * Set the center button.
     */
    public final void setCenterButton(
            String text,
            float textSize,
            boolean tvCenterEnabled,
            View.OnClickListener action) {
        if (defaultButtons.getVisibility() == View.GONE) {
            defaultButtons.setVisibility(View.VISIBLE);
        }
        if (centerButton.getVisibility() == View.GONE) {
            centerButton.setVisibility(View.VISIBLE);
        }
        if (!"".equals(text)) {
            centerButton.setText(text);
        } else {
            centerButton.setText("center");
        }
        centerButton.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSize
        );
        // The button itself is never disabled here; the enabled flag only goes to ClickHandler
        // together with code 0.
        centerButton.setOnClickListener(new ClickHandler(0, this, action, tvCenterEnabled));
    }

    /**
     * Set the close button action.
     *
     * @param action The close button action.
     */
    public final void setCloseAction(View.OnClickListener action) {
        // Unlike the bottom buttons, the close button is revealed only from INVISIBLE, so a close
        // button that is GONE stays gone.
        if (closeButton.getVisibility() == View.INVISIBLE) {
            closeButton.setVisibility(View.VISIBLE);
        }
        closeButton.setOnClickListener(new ClickWrapper(this, action, 1));
    }

    /**
     * Set the content text.
     *
     * @param text The content text.
     */
    public final void setContentText(String text) {
        // An empty text hides the view with GONE, so it takes no room; a null text shows the view
        // with no text.
        if (!"".equals(text)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(text);
        } else {
            contentText.setVisibility(View.GONE);
        }
    }

    /**
     * Set the done button action.
     *
     * @param action The done button action.
     */
    public final void setDoneAction(View.OnClickListener action) {
        // Revealed only from INVISIBLE, like the close button; the ClickWrapper code is 0.
        if (doneButton.getVisibility() == View.INVISIBLE) {
            doneButton.setVisibility(View.VISIBLE);
        }
        doneButton.setOnClickListener(new ClickWrapper(this, action, 0));
    }

    /**
     * Set the get gift button.
     */
    public final void setGetGiftButton(String text, boolean tvGetGiftEnabled, View.OnClickListener action) {
        // The icon is loaded again and rescaled on every call.
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_gift);

        // The enabled state is applied before the visibility and icon changes, and also decides
        // the icon's filter below.
        getGiftText.setEnabled(tvGetGiftEnabled);

        if (rewardButtons.getVisibility() == View.GONE) {
            rewardButtons.setVisibility(View.VISIBLE);
        }
        if (getGiftText.getVisibility() == View.GONE) {
            getGiftText.setVisibility(View.VISIBLE);
        }
        if (!"".equals(text)) {
            getGiftText.setText(text);
        } else {
            getGiftText.setText("confirm");
        }

        // When the drawable cannot be loaded, the button gets neither an icon nor icon padding,
        // but its text and listener are still set.
        if (icon != null) {
            int iconSize = (int) context.getResources().getDimension(R.dimen.icon_size_small);
            // The cast needs ic_gift to resolve to a BitmapDrawable, or it throws
            // ClassCastException; getDimension gives pixels that are truncated, so 24.75 becomes a
            // 24x24 bitmap.
            Bitmap scaledBitmap =
                    Bitmap.createScaledBitmap(((BitmapDrawable) icon).getBitmap(), iconSize, iconSize, true);
            Drawable drawable =
                    new BitmapDrawable(context.getResources(), scaledBitmap);

            // A new drawable is made on each call, so clearing the filter just keeps the icon in
            // color, while a disabled button gets the gray filter that matches its disabled text.
            if (tvGetGiftEnabled) {
                drawable.clearColorFilter();
            } else {
                drawable.setColorFilter(disabledFilter);
            }

            // The icon goes at the start side: the left in left-to-right layouts and the right in
            // right-to-left ones.
            getGiftText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);

            int padding = (int) context.getResources().getDimension(R.dimen.margin_normal);
            getGiftText.setCompoundDrawablePadding(padding);
        }

        // ClickHandler codes in this class: center button 0, reward video 1, gift 2, center
        // callback 3, each with its enabled flag.
        getGiftText.setOnClickListener(new ClickHandler(2, this, action, tvGetGiftEnabled));
    }

    /**
     * Center the dialog window on the screen.
     */
    public final void centerWindow() {
        // Applies the same gravity that buildView sets, so it can be called again after the window
        // has been changed.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Set the content image.
     *
     * @param url The URL of the image.
     */
    public final void setContentImage(String url) {
        // The multiplication comes before the integer division, so 1080 gives 3240 / 8 = 405 and a
        // height of round(405 * 1.6666666) = 675, a 3:5 portrait box.
        int width = ScreenUtils.getScreenSize(context, true) * 3 / 8;
        int height = Math.round(width * 1.66666666f);

        // Glide crops the image to fill that pixel box and, with DiskCacheStrategy.ALL, keeps both
        // the source and the transformed result on disk.
        Glide.with(context).load(url).centerCrop().override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(contentImage);

        // The view becomes visible at once; Glide fills it asynchronously once the load completes.
        contentImage.setVisibility(View.VISIBLE);
    }

    /**
     * Set the negative button.
     */
    public final void setNegativeButton(
            View.OnClickListener action,
            String text,
            boolean dismiss,
            boolean keepOpen) {
        if (defaultButtons.getVisibility() == View.GONE) {
            defaultButtons.setVisibility(View.VISIBLE);
        }
        if (negativeButton.getVisibility() == View.GONE) {
            negativeButton.setVisibility(View.VISIBLE);
        }
        if (!"".equals(text)) {
            negativeButton.setText(text);
        } else {
            negativeButton.setText("cancel");
        }
        // The constructor takes keepOpen before dismiss, the opposite of this method's parameter
        // order; the code is 1.
        negativeButton.setOnClickListener(new ButtonClickListener(this, action, keepOpen, dismiss, 1));
    }

    /**
     * Set the positive button.
     */
    public final void setPositiveButton(View.OnClickListener action, String text) {
        if (defaultButtons.getVisibility() == View.GONE) {
            defaultButtons.setVisibility(View.VISIBLE);
        }
        if (positiveButton.getVisibility() == View.GONE) {
            positiveButton.setVisibility(View.VISIBLE);
        }
        if (!"".equals(text)) {
            positiveButton.setText(text);
        } else {
            positiveButton.setText("confirm");
        }
        // The positive button always passes keepOpen false and dismiss true, with code 0.
        positiveButton.setOnClickListener(new ButtonClickListener(this, action, false, true, 0));
    }

    /**
     * Set the reward video button.
     */
    public final void setRewardVideoButton(String text, boolean tvRewardVideoEnabled, View.OnClickListener action) {
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_video);

        // Same flow as setGetGiftButton, using the video icon and the fallback "videoAd".
        rewardVideoText.setEnabled(tvRewardVideoEnabled);

        if (rewardButtons.getVisibility() == View.GONE) {
            rewardButtons.setVisibility(View.VISIBLE);
        }
        if (rewardVideoText.getVisibility() == View.GONE) {
            rewardVideoText.setVisibility(View.VISIBLE);
        }
        if (!"".equals(text)) {
            rewardVideoText.setText(text);
        } else {
            rewardVideoText.setText("videoAd");
        }

        if (icon != null) {
            int iconSize = (int) context.getResources().getDimension(R.dimen.icon_size_small);
            // Like the gift icon, ic_video must resolve to a BitmapDrawable for this cast.
            Bitmap scaledBitmap =
                    Bitmap.createScaledBitmap(((BitmapDrawable) icon).getBitmap(), iconSize, iconSize, true);
            Drawable drawable =
                    new BitmapDrawable(context.getResources(), scaledBitmap);

            if (tvRewardVideoEnabled) {
                drawable.clearColorFilter();
            } else {
                drawable.setColorFilter(disabledFilter);
            }

            rewardVideoText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);

            int padding = (int) context.getResources().getDimension(R.dimen.margin_normal);
            rewardVideoText.setCompoundDrawablePadding(padding);
        }

        // ClickHandler code 1, with the enabled flag the button got above.
        rewardVideoText.setOnClickListener(new ClickHandler(1, this, action, tvRewardVideoEnabled));
    }

    /**
     * Set the sub content text.
     *
     * @param text The sub content text.
     */
    public final void setSubContentText(String text) {
        // An empty text hides the view with GONE; any other text, null included, shows it.
        if (!"".equals(text)) {
            subContentText.setVisibility(View.VISIBLE);
            subContentText.setText(text);
        } else {
            subContentText.setVisibility(View.GONE);
        }
    }

    /**
     * Set the title text.
     *
     * @param text The title text.
     */
    public final void setTitleText(String text) {
        if (!"".equals(text)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(text);
        } else {
            // The title is hidden but still gets the placeholder "title", so code that shows it
            // again later shows that text.
            titleText.setVisibility(View.GONE);
            titleText.setText("title");
        }
    }

    /**
     * Set the negative callback.
     */
    public final void setNegativeCallback(String text, DifficultyClickListener callback) {
        if (defaultButtons.getVisibility() == View.GONE) {
            defaultButtons.setVisibility(View.VISIBLE);
        }
        if (negativeButton.getVisibility() == View.GONE) {
            negativeButton.setVisibility(View.VISIBLE);
        }
        if (!"".equals(text)) {
            negativeButton.setText(text);
        } else {
            negativeButton.setText("cancel");
        }
        // ClickWrapper also accepts a DifficultyClickListener, here with code 5.
        negativeButton.setOnClickListener(new ClickWrapper(this, callback, 5));
    }

    /**
     * Set the center callback.
     */
    public final void setCenterCallback(
            String text,
            float textSize,
            ViewClickListener callback) {
        if (defaultButtons.getVisibility() == View.GONE) {
            defaultButtons.setVisibility(View.VISIBLE);
        }
        // The other buttons are hidden only when the center button was GONE; if it was already
        // showing, the positive and negative buttons stay as they are.
        if (centerButton.getVisibility() == View.GONE) {
            positiveButton.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
            centerButton.setVisibility(View.VISIBLE);
        }
        if (!"".equals(text)) {
            centerButton.setText(text);
        } else {
            centerButton.setText("center");
        }
        centerButton.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSize
        );
        // The enabled flag is always true here, and the code is 3.
        centerButton.setOnClickListener(new ClickHandler(3, this, callback, true));
    }

    /**
     * Show the EnsureDialog window as full screen.
     */
    public final void showFullscreen() {
        if (window != null) {
            // FLAG_NOT_FOCUSABLE is set before show() and cleared afterwards, so the new window
            // does not take focus while the bars are being hidden.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            );

            // From API 30 on, the bars are hidden through WindowInsetsController; if there is
            // none, they stay visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11+ compliant way to hide system bars
                WindowInsetsController controller = window.getInsetsController();
                if (controller != null) {
                    controller.hide(WindowInsets.Type.systemBars());
                }
            } else {
                // Legacy behavior for Android 10 and below (API < 30)
                if (window != null) {
                    View decor = window.getDecorView();
                    // The immersive full-screen flags the game screen uses there too.
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        }

        if (dialog != null && context != null) {
            // The dialog shows whatever buildView set as its content, so buildView has to run
            // first.
            dialog.show();
        }

        if (window != null) {
            // Clearing the flag after show() gives the window focus back, so it can get key events
            // such as the back key.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
