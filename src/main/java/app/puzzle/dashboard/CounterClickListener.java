package app.puzzle.dashboard;

import android.view.View;

import core.AppPreferences;

/**
 * Sends the stored click_counter (0 if unset), the difficulty and the name to the owner's callback.
 * Nothing is incremented here.
 */
public final class CounterClickListener implements View.OnClickListener {
	public final String puzzleName;
	public final int difficulty;
	public final PuzzleGridAdapter owner;

	public CounterClickListener(PuzzleGridAdapter owner, String puzzleName, int difficulty) {
		this.owner = owner;
		this.puzzleName = puzzleName;
		this.difficulty = difficulty;
	}

	@Override
	public void onClick(View v) {
		PuzzleEventListener listener = owner.callback;
		int clickCount = AppPreferences.getInstance().sharedPreferences.getInt("click_counter", 0);
		listener.onEvent(difficulty, clickCount, puzzleName);
	}
}
