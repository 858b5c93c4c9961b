package app.ads;

/**
 * When run, calls target.run(). The stored code does not affect the call.
 */
public final class DelayedCall implements Runnable {

    public final Action target;
    public final int code;

    public DelayedCall(Action winLoseView, int delayed) {
        code = delayed;
        target = winLoseView;
    }

    public final void run() {
        int i = code;
        target.run();

    }
}
