/*
 * A singleton that keeps no count of its own. GameState.INSTANCE.points is the only total: load
 * refills it from storage, addCoins changes it and writes it back under points, and refresh or
 * sync push it to the registered listener. Only one listener is held, so addListener replaces the
 * previous one and removeListener clears it.
 */
package com.mimelix.jigsaw.global;

import game.GameState;

import store.DefaultPreferences;

/**
 * The player's coins for the older screens, kept in the program's GameState and saved under
 * "points" in the default preferences.
 */
public final class CoinManager {

    /**
     * Told the coin total: the dashboard shows it, the game keeps it.
     */
    public interface CoinListener {

        /**
         * Both callbacks default to no-ops, so a listener implements only the one it uses.
         */
        default void updatePointsText(int points) {
        }

        default void setCurrentPoint(int points) {
        }
    }

    private static final CoinManager instance = new CoinManager();

    private CoinListener listener;

    private CoinManager() {
    }

    public static CoinManager getInstance() {
        return instance;
    }

    public void addListener(CoinListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    /**
     * Reads the coins from the preferences.
     */
    public void load() {
        GameState.INSTANCE.load();
    }

    /**
     * Shows the total on the listener.
     */
    public void refresh() {
        if (listener != null) {
            listener.updatePointsText(GameState.INSTANCE.points);
        }
    }

    /**
     * Hands the total to the listener.
     */
    public void sync() {
        if (listener != null) {
            listener.setCurrentPoint(GameState.INSTANCE.points);
        }
    }

    /**
     * Adds the amount, which may be negative, and saves the total.
     */
    public void addCoins(int amount) {
        // There is no floor at zero: addCoins(-120) on 100 leaves -20 and saves it.
        GameState.INSTANCE.points += amount;
        DefaultPreferences.getInstance().preferences.edit().putInt("points", GameState.INSTANCE.points).apply();
    }

    public int getCoins() {
        return GameState.INSTANCE.points;
    }

    public boolean isUnlocked(String puzzlePath) {
        return GameState.INSTANCE.unlockedPuzzles.contains(puzzlePath);
    }
}
