package popups;

/**
 * Marks the host of the news popup.
 */
public interface NewsPopupHost {
}
