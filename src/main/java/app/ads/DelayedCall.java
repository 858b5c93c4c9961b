package app.ads;

/**
 * When run, calls target.call(). The stored code does not affect the call.
 */
public final class DelayedCall implements Runnable {

    public final ClickCallback target;
    public final int code;

    public DelayedCall(ClickCallback winLoseView, int delayed) {
        code = delayed;
        target = winLoseView;
    }

    public final void run() {
        int i = code;
        target.call();

    }
}
