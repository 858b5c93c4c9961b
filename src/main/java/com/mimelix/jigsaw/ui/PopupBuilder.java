/*
 * Wraps a DialogController in a chained builder for a menu anchored to the bottom of the screen.
 * setup() must run first, because it inflates the layout and fills the controller's content, title
 * and cancel views and its dialog, which every other method reads. Rows are then appended in call
 * order, each with its own listener, and show() displays the dialog.
 */
package com.mimelix.jigsaw.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.DialogController;
import app.ui.ViewClickListener;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

/**
 * The older dashboard's bottom menu, built on the program's dialog_bottom layout and its
 * DialogController: a title, one row per item and a cancel row. A tapped row closes the menu and
 * tells its listener.
 */
public final class PopupBuilder {

    /**
     * Told which row was tapped.
     */
    public interface PopupClickListener {

        void onItemClick(int index);
    }

    /**
     * Holds the context passed to the constructor. After setup() it also holds the views, text
     * size and dialog that the other methods share.
     */
    private final DialogController controller;

    public PopupBuilder(Context context) {
        controller = new DialogController(context);
    }

    public PopupBuilder setup() {
        Context context = controller.context;
        // The throwaway LinearLayout only supplies layout parameters for the inflated root. With
        // attachToRoot false the view is not added to it and goes to the dialog instead.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom, new LinearLayout(context), false);
        // Read as pixels once here, so each row applies it with COMPLEX_UNIT_PX and it is not
        // scaled a second time.
        controller.textSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_normal);
        controller.contentView = view.findViewById(R.id.layout_popup_window_content);
        controller.titleView = view.findViewById(R.id.tv_popup_window_title);
        controller.cancelView = view.findViewById(R.id.tv_popup_window_cancel);
        controller.cancelView.setOnClickListener(new ViewClickListener(controller, 3));
        controller.dialog = new Dialog(context, R.style.CustomBottomPopup);
        controller.dialog.setContentView(view);
        // Anchors the dialog window to the bottom edge, centred horizontally.
        controller.dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return this;
    }

    public PopupBuilder setIcon(int drawableRes) {
        // Puts the drawable to the left of the title text. Passing 0 removes any drawable.
        controller.titleView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        return this;
    }

    public PopupBuilder setCancelable(boolean cancelable) {
        controller.dialog.setCancelable(cancelable);
        return this;
    }

    public PopupBuilder setCanceledOnTouchOutside(boolean cancel) {
        controller.dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public PopupBuilder setTitle(String title, int color) {
        // Forces the title visible, so a menu that never calls this keeps the title view as the
        // layout left it.
        controller.titleView.setVisibility(View.VISIBLE);
        controller.titleView.setText(title);
        controller.titleView.setTextColor(color);
        return this;
    }

    public PopupBuilder addItem(String text, int color, PopupClickListener listener) {
        return addIconItem(text, color, 0, listener);
    }

    public PopupBuilder addIconItem(String text, int color, int drawableRes, PopupClickListener listener) {
        Context context = controller.context;
        // The index is the number of rows already in the content view. Rows are therefore numbered
        // 0, 1, 2 in the order they were added, provided the layout starts that view empty.
        int index = controller.contentView.getChildCount();
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_PX, controller.textSize);
        row.setGravity(Gravity.CENTER);
        // With drawableRes 0, as addItem passes, the row has no icon.
        row.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        row.setBackgroundResource(R.drawable.dialog_bottom_btn_selector);
        // Rows are full width and 48 dp tall, converted by the screen density. At density 2.75
        // that is (int) 132.0 = 132 px.
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (context.getResources().getDisplayMetrics().density * 48.0F)));
        // The dismiss is requested before the listener runs, so whatever the listener opens comes
        // after this menu is closing.
        row.setOnClickListener(v -> {
            controller.dialog.dismiss();
            listener.onItemClick(index);
        });
        controller.contentView.addView(row);
        return this;
    }

    public void show() {
        controller.dialog.show();
    }
}
