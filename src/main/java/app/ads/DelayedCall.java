package app.ads;

/**
 * When run, calls target.run(). The stored code does not affect the call.
 */
public final class DelayedCall implements Runnable {

    public final Action target;
    public final int code;

    public DelayedCall(Action target, int code) {
        this.code = code;
        this.target = target;
    }

    public final void run() {
        target.run();

    }
}
