/*
 * Static reads and writes that open the context's GLOBAL_MEMORY preferences on every call. An
 * unset side_pieces_switch counts as true and an unset hint_switch as false.
 */
package com.mimelix.jigsaw.global;

import android.content.Context;

import storage.PreferenceStore;

/**
 * The game screen's switches in GLOBAL_MEMORY: "side_pieces_switch" (true shows every piece,
 * false only the edge pieces) and "hint_switch" (the original image over the board).
 */
public final class GameOptions {

    private GameOptions() {
    }

    public static boolean isSidePiecesOn(Context context) {
        return context.getSharedPreferences("GLOBAL_MEMORY", Context.MODE_PRIVATE).getBoolean("side_pieces_switch", true);
    }

    public static void setSidePiecesOn(Context context, boolean on) {
        context.getSharedPreferences("GLOBAL_MEMORY", Context.MODE_PRIVATE).edit().putBoolean("side_pieces_switch", on).apply();
    }

    public static boolean isHintOn(Context context) {
        return context.getSharedPreferences("GLOBAL_MEMORY", Context.MODE_PRIVATE).getBoolean("hint_switch", false);
    }

    public static void setHintOn(Context context, boolean on) {
        // Writing the hint is handed to PreferenceStore, while reading it stays here on
        // GLOBAL_MEMORY.
        PreferenceStore.setHintOn(context, on);
    }
}
