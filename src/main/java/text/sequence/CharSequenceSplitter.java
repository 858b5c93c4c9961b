/*
 * A sequence over the input that records a start index, a limit and a matcher. Each call to
 * iterator builds a new CharSequenceIterator that reads these fields from this object.
 */
package text.sequence;

import java.util.Iterator;

import checks.Preconditions;
import functions.PairFunction;
import sequences.Sequence;

public final class CharSequenceSplitter implements Sequence {
    public final CharSequence input;
    public final int startIndex;
    public final int limit;
    public final PairFunction matcher;

    public CharSequenceSplitter(final CharSequence input, final int startIndex, final int limit, final PairFunction matcher) {
        super();
        this.input = input;
        this.startIndex = startIndex;
        this.limit = limit;
        this.matcher = matcher;
        // The check runs after all fields are assigned, so a failing input check throws from a
        // fully assigned constructor.
        Preconditions.checkParameter(input, "input");
    }

    @Override
    public Iterator iterator() {
        return new CharSequenceIterator(this);
    }
}
