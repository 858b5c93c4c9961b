/*
 * Keeps no state of its own. Each setter changes the wrapped EnsureDialog immediately and returns
 * this, so calls chain, and dismiss hands the activity to the dialog's own active check.
 */
package com.mimelix.jigsaw.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.ui.RateButtonCallback;
import app.ui.EnsureDialog;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import utils.AppUtils;

/**
 * The older screens' fluent builder over the program's EnsureDialog: setup builds the view, the
 * setters fill it and show displays it.
 */
public final class MessageDialogBuilder {

    private final EnsureDialog dialog;

    public MessageDialogBuilder(Context context) {
        dialog = new EnsureDialog(context);
    }

    public MessageDialogBuilder setup() {
        dialog.buildView();
        return this;
    }

    public MessageDialogBuilder setGravity(int gravity) {
        dialog.window.setGravity(gravity);
        return this;
    }

    public MessageDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public MessageDialogBuilder setTitle(String title) {
        dialog.setTitleText(title);
        return this;
    }

    public MessageDialogBuilder setMessage(String message) {
        dialog.setContentText(message);
        return this;
    }

    public MessageDialogBuilder setTipMessage(String tip) {
        dialog.setSubContentText(tip);
        return this;
    }

    public MessageDialogBuilder setFooter(String footer) {
        // Visibility is switched on together with the text, so one call both shows and fills the
        // footer.
        dialog.footerText.setVisibility(View.VISIBLE);
        dialog.footerText.setText(footer);
        return this;
    }

    public MessageDialogBuilder setClosedMessage(String message) {
        // An alias: the closed message goes into the footer line.
        return setFooter(message);
    }

    /**
     * Shows the "loading ad" line with the given text.
     */
    public MessageDialogBuilder setLoadingMessage(String message) {
        // findViewById on the inner dialog returns null when the layout lacks tv_loading_ad, and
        // the next line would then throw a NullPointerException.
        TextView loading = dialog.dialog.findViewById(R.id.tv_loading_ad);
        loading.setVisibility(View.VISIBLE);
        loading.setText(message);
        return this;
    }

    public MessageDialogBuilder setIconRes(int drawableRes) {
        dialog.contentImage.setImageResource(drawableRes);
        dialog.contentImage.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The centre button: it dismisses the dialog and runs the action.
     */
    public MessageDialogBuilder setButton(String text, View.OnClickListener action) {
        // The text size is the text_size_medium dimension, read in pixels through getDimension.
        dialog.setCenterButton(text, dialog.context.getResources().getDimension(R.dimen.text_size_medium), true, action);
        return this;
    }

    public MessageDialogBuilder setPositiveButton(View.OnClickListener action) {
        // The positive and negative buttons both get an empty label here; the caller chooses only
        // the action.
        dialog.setPositiveButton(action, "");
        return this;
    }

    public MessageDialogBuilder setNegativeButton(View.OnClickListener action) {
        dialog.setNegativeButton(action, "", true, false);
        return this;
    }

    public MessageDialogBuilder setOkListener(View.OnClickListener action) {
        dialog.setDoneAction(action);
        return this;
    }

    public MessageDialogBuilder setCloseListener(View.OnClickListener action) {
        dialog.setCloseAction(action);
        return this;
    }

    /**
     * The rate button, shown when the network is up and the app is not rated yet.
     */
    public MessageDialogBuilder setRateButton(String text, boolean isRated, View.OnClickListener action) {
        // The button is not added here. checkNetwork reports to a RateButtonCallback, which holds
        // the dialog, the rated flag, the text and the action and decides on the button.
        AppUtils.checkNetwork(dialog.context, new RateButtonCallback(dialog, isRated, text, action));
        return this;
    }

    public void show() {
        dialog.showFullscreen();
    }

    public void dismiss(Activity activity) {
        dialog.dismissIfActive(activity);
    }
}
