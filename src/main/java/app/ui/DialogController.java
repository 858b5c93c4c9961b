/*
 * Holds the bottom menu's views, dialog and settings as public fields for a caller to set, and
 * collects its rows.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import dialogs.DialogOption;

/**
 * The bottom menu of the dashboard: DashboardActivity.showUpdateDialog fills its views and rows
 * and shows its dialog.
 */
public class DialogController {

    public final Context context;
    public int textSize;
    public View scrollView;
    public ViewGroup contentView;
    public TextView titleView;
    public TextView cancelView;
    public Dialog dialog;
    public boolean showDividers;
    public ArrayList<DialogOption> items;

    public DialogController(Context context) {
        this.context = context;
    }

    public void addItem(String text, int color, DialogAction action) {
        // The list is created on the first addItem call, so items is null until a row is added.
        // Rows keep the order of the calls, each stored as a DialogOption with 0 as its last
        // argument.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(new DialogOption(text, color, action, 0));
    }
}
