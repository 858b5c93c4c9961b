/*
 * Implemented by the dashboard host; its screens call it to open a puzzle's difficulty choice by
 * type and index, or to show a link or update dialog.
 */
package com.mimelix.jigsaw.activities.dashboard.callbacks;

/**
 * What the older dashboard offers its screens: the difficulty screen of a puzzle, and the link
 * and update dialogs.
 */
public interface DashboardCallbacks {

    void showDifficultyScreen(String puzzleType, int puzzleIndex);

    void showLinkDialog(String url, String title, String message, String buttonText);

    void showUpdateDialog(String packageName, String category, String message, String version);
}
