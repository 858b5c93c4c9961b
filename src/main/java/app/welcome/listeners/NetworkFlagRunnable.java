/*
 * Runs on a thread it is posted to; the only effect is a write of value into the activity's
 * hasNetwork field, and only for kind 1.
 */
package app.welcome.listeners;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.WelcomeActivity;

/**
 * Kind 1 records on the welcome screen whether the network is up; kind 2 does nothing.
 */
public final class NetworkFlagRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean value;

    public NetworkFlagRunnable(int kind, Object target, boolean value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        // For kind 1, target must be a WelcomeActivity or the cast throws ClassCastException;
        // other kinds never touch target.
        if (kind == 1) {
            ((WelcomeActivity) target).hasNetwork = value;
        }
    }
}
