package app.puzzle.dashboard;

/**
 * Marks the category screen that DownloadUtils tells about downloaded packs.
 */
public interface CategoryCallback {
}
