/*
 * drawableRes is an entry of ImageIds.ids, chosen by adapter position.
 */
package app.puzzle;

/**
 * Told which background was picked in the background dialog.
 */
public interface BackgroundSelectListener {

    void loadBackground(int drawableRes);
}
