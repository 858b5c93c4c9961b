package popups;

/**
 * Marks the host of the update popup.
 */
public interface UpdatePopupHost {
}
