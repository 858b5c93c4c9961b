/*
 * An immutable holder that carries only the kind number given to its constructor.
 */
package common;

/**
 * A marker object the splash builder keeps; it holds nothing.
 */
public final class ExceptionHandler {
    public final int kind;

    public ExceptionHandler(int kind) {
        this.kind = kind;
    }
}
