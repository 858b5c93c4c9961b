/*
 * A plain holder for a tile's count: setCount stores its count argument in the public field, where
 * callers read it.
 */
package app.views;

/**
 * A count shown on a tile, such as the number of saved games.
 */
public class CountBadge {

    public int count;

    /**
     * Stores the count; level and countOnly follow CategoryViewHolder.setLevel.
     */
    public void setCount(int level, int count, boolean countOnly) {
        this.count = count;
    }
}
