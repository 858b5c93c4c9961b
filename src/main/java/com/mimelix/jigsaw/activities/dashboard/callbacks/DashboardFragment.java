/*
 * One callback a dashboard list implements to rebuild itself.
 */
package com.mimelix.jigsaw.activities.dashboard.callbacks;

/**
 * A dashboard list that is refreshed after new puzzles are downloaded.
 */
public interface DashboardFragment {

    void refreshList();
}
