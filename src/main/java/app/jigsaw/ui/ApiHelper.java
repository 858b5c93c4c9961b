/*
 * Gathers static one-call wrappers around newer platform APIs: building topics and
 * measurement-deletion request builders, allowing background activity starts in ActivityOptions,
 * marking an EditText as a handwriting delegate, and setting a fade transition for the game
 * activity.
 */
package app.jigsaw.ui;

import android.adservices.measurement.DeletionRequest;
import android.adservices.topics.GetTopicsRequest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.widget.EditText;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

public abstract class ApiHelper {
    public static GetTopicsRequest.Builder createTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    public static ActivityOptions setBackgroundActivityStart(ActivityOptions activityOptions) {
        // The platform returns the same options object, which is passed back.
        return activityOptions.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
    }

    /**
     * Both empty methods take no arguments and have no effect when called.
     */
    public static void doNothingFirst() {}

    public static void doNothingSecond() {}

    public static void createDeletionRequestBuilder() {
        new DeletionRequest.Builder();
    }

    /**
     * Marks the field as the view that receives stylus handwriting started on its delegator view.
     */
    public static void enableHandwritingDelegate(EditText editText) {
        editText.setIsHandwritingDelegate(true);
    }

    public static void overrideFadeTransition(JigsawGameActivity jigsawGameActivity) {
        // The fade pair applies when this activity opens, not when it closes.
        jigsawGameActivity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, R.anim.fade_in, R.anim.fade_out);
    }
}
