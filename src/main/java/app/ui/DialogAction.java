package app.ui;

/**
 * Marks the action of a bottom-menu row; DashboardClickHandler casts it back.
 */
public interface DialogAction {
}
