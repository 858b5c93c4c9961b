/*
 * Runnable that maps an action code to a WelcomeActivity step. Code 1 starts loading consent info
 * on a new thread with a WelcomeLoadCallback, codes 0 and 2 show the welcome screen, and any other
 * code handles the consent status.
 */
package app.welcome.listeners;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.WelcomeActivity;

import app.ads.ConsentUpdateRunnable;

public final class WelcomeTaskRunnable implements Runnable {
    public final WelcomeActivity activity;
    public final int action;

    public WelcomeTaskRunnable(WelcomeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            // loads consent info on a background thread
            case 1:
                // The callback's error path posts action 3 back to this class, and that lands in
                // the default branch.
                new Thread(new ConsentUpdateRunnable(activity.consentInformation, activity, new WelcomeLoadCallback(activity), 3))
                        .start();
                break;

            case 0:
                activity.showWelcomeScreen();
                break;

            case 2:
                activity.showWelcomeScreen();
                break;

            default:
                activity.handleConsentStatus();
        }
    }
}
