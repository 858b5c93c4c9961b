package app.puzzle.dashboard;

public interface PuzzleEventListener {

    /**
     * position is the adapter index, and difficulty and puzzle describe that item.
     */
    void onEvent(int position, int difficulty, String puzzle);
}
