/*
 * Defers a click on either a game-screen coin frame or a dialog text view through a 200 ms delayed
 * click, then runs a task built from stored data. The constructor used fixes kind, and kind
 * decides how owner, view and payload are cast, so each pairing matches its constructor. onClick
 * ignores its argument and uses the stored view.
 */
package app.jigsaw.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ads.ViewAnimations;
import app.puzzle.dashboard.CoinsUpdateTask;
import app.sync.DashboardClickHandler;
import app.ui.DialogAction;
import app.ui.DialogController;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final View view;
    public final Object payload;
    public final int index;

    public ClickDispatcher(DialogController dialogController, TextView textView, DialogAction dialogAction, int index) {
        this.kind = 1;
        this.owner = dialogController;
        this.view = textView;
        this.payload = dialogAction;
        this.index = index;
    }

    public final void onClick(View view) {
        View targetView = this.view;
        switch (kind) {
            case 0:
                JigsawGameActivity jigsawGameActivity = (JigsawGameActivity) owner;
                // For kind 0 the delayed click runs on the activity's freeCoinText, while the
                // stored frame, index and drawable go to a CoinsUpdateTask with the fixed value 1.
                ViewAnimations.clickWithDelay(jigsawGameActivity.freeCoinText, 200L, new CoinsUpdateTask(jigsawGameActivity, (FrameLayout) targetView, index, (Drawable) payload, 1));
                return;
            default:
                DialogController dialogController = (DialogController) owner;
                TextView textView = (TextView) targetView;
                DialogAction dialogAction = (DialogAction) payload;
                dialogController.getClass();
                // For kind 1 the click runs on the stored text view and hands the controller,
                // index and action to a DashboardClickHandler.
                ViewAnimations.clickWithDelay(textView, 200L, new DashboardClickHandler(dialogController, index, dialogAction));
                return;
        }
    }

    public ClickDispatcher(JigsawGameActivity jigsawGameActivity, FrameLayout frameLayout, int index, Drawable drawable) {
        this.kind = 0;
        this.owner = jigsawGameActivity;
        this.view = frameLayout;
        this.index = index;
        this.payload = drawable;
    }
}
