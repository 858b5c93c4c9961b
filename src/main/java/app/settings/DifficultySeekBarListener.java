/*
 * Updates the difficulty screen each time the seek bar moves. From the progress value it derives
 * the grid size, then refreshes four parts of the host fragment: the piece count, the best solve
 * time, the coin reward and the start or continue label. Each of the three info texts gets its
 * icon above the text and equal top and bottom padding, applied only when that icon drawable
 * loads. The host is cast to DifficultyFragment on every use, so its rootView, startGameText,
 * solveTimes and positions must be set before the progress changes.
 */
package app.settings;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;
import android.widget.TextView;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import app.puzzle.ui.DifficultyFragment;
import androidx.fragment.app.Fragment;
import androidx.core.content.res.ResourcesCompat;

public final class DifficultySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final Object host;

    public DifficultySeekBarListener(Fragment host) {
        this.host = host;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Columns and rows grow together from 5 by 3 at progress 0, so progress 2 gives 7 columns
        // by 5 rows, or 35 pieces.
        final int cols = 5 + seekBar.getProgress();
        final int rows = 3 + seekBar.getProgress();
        {
            final var fragment = (DifficultyFragment) host;
            final var textInfo = (TextView) fragment.rootView.findViewById(R.id.difficulty_pieces_text);
            final var pieceCount = rows * cols;
            final var text = fragment.requireContext().getString(R.string.pieces_text) + ": " + pieceCount;

            final Resources resources = fragment.getResources();
            final Drawable iconJigsaw = ResourcesCompat.getDrawable(resources, R.drawable.ic_jigsaw_white, null);
            if (iconJigsaw != null) {
                final var paddingNormal = fragment.getResources().getDimensionPixelSize(R.dimen.padding_normal);
                iconJigsaw.setBounds(0, 0, iconJigsaw.getIntrinsicWidth(), iconJigsaw.getIntrinsicHeight());
                textInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, iconJigsaw, null, null);
                textInfo.setPadding(0, paddingNormal, 0, paddingNormal);
                textInfo.setText(text);
            }

        }
        {
            final var fragment = (DifficultyFragment) host;
            final var position = seekBar.getProgress();
            final var textInfo = (TextView) fragment.rootView.findViewById(R.id.difficulty_best_time);

            // solveTimes and positions are both read at progress + 2, so each must have at least
            // the seek bar's maximum plus 3 entries. The value is treated as seconds.
            final var solveTime = fragment.solveTimes[position + 2];
            // Splits the seconds into hours, minutes and seconds; 3725 gives 1, 2 (125 / 60) and
            // 5, shown as 01:02:05.
            final var hours = solveTime / 3600;
            final var minutes = solveTime % 3600 / 60;
            final var seconds = solveTime % 60;

            final Drawable iconClock = ResourcesCompat.getDrawable(fragment.getResources(), R.drawable.ic_clock, null);
            if (iconClock != null) {
                final var paddingNormal = fragment.getResources().getDimensionPixelSize(R.dimen.padding_normal);
                iconClock.setBounds(0, 0, iconClock.getIntrinsicWidth(), iconClock.getIntrinsicHeight());
                textInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, iconClock, null, null);
                textInfo.setPadding(0, paddingNormal, 0, paddingNormal);
                textInfo.setText(String.format(java.util.Locale.getDefault(),
                        fragment.getString(R.string.best_time_text) + ": %02d:%02d:%02d", hours, minutes, seconds));
            }

        }
        {
            final var fragment = (DifficultyFragment) host;
            fragment.getClass();
            // The reward depends on columns alone, at a rate that steps up in bands: up to 7
            // columns pays 10 each, 8 to 9 pays 12, 10 to 11 pays 14, 12 to 13 pays 16, and
            // anything wider pays 0. Seven columns give 70 and nine give 108. The result is stored
            // on the fragment as well as shown.
            fragment.reward = cols <= 7 ? cols * 10 : cols <= 9 ? cols * 12 : cols <= 11 ? cols * 14 : cols <= 13 ? cols * 16 : 0;
            final var textInfo = (TextView) fragment.rootView.findViewById(R.id.difficulty_reward);
            final var text = fragment.requireContext().getString(R.string.reward_text) + ": " + fragment.reward;

            final var iconCoin = ResourcesCompat.getDrawable(fragment.getResources(), R.drawable.ic_coin, null);
            if (iconCoin != null) {
                final var paddingNormal = fragment.getResources().getDimensionPixelSize(R.dimen.padding_normal);
                iconCoin.setBounds(0, 0, iconCoin.getIntrinsicWidth(), iconCoin.getIntrinsicHeight());
                textInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, iconCoin, null, null);
                textInfo.setPadding(0, paddingNormal, 0, paddingNormal);
                textInfo.setText(text);
            }

        }
        {
            final var fragment = (DifficultyFragment) host;
            // A null saved position for this difficulty means no game is in progress, so the label
            // offers a new game; otherwise it offers to continue.
            if (fragment.positions[seekBar.getProgress() + 2] == null)
                fragment.startGameText.setText(fragment.requireContext().getString(R.string.start_game_text));
            else fragment.startGameText.setText(fragment.requireContext().getString(R.string.continue_game_text));

        }
    }

    /**
     * Touch start and stop need no handling, since every update happens in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
