/*
 * Feeds DiffUtil two string lists, which must be assigned to oldItems and newItems before the diff
 * runs. A null list throws NullPointerException at the first size call.
 */
package app.puzzle.diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares two lists of names; equal names are the same item with the same content.
 */
public class NameDiffCallback extends DiffUtil.Callback {

    public List<String> oldItems;
    public List<String> newItems;

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return oldItems.get(oldPosition).equals(newItems.get(newPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        // Content equals identity here, so DiffUtil reports moves, inserts and removals but never
        // a change.
        return oldItems.get(oldPosition).equals(newItems.get(newPosition));
    }
}
