package app.puzzle.dashboard;

public interface PuzzleEventListener {

    /**
     * difficulty is the level to open the item at, clickCount the dashboard's click count, and
     * item the tapped puzzle or category.
     */
    void onEvent(int difficulty, int clickCount, String item);
}
