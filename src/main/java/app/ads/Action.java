/*
 * Declares the single no-argument callback invoked after delays or dialogs.
 */
package app.ads;

/**
 * A piece of work run after a click's delay or by a dialog.
 */
public interface Action {

    void run();
}
