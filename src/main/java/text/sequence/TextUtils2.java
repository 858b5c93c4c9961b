/*
 * Returns the first count characters of a string, clamping counts that run past its end.
 */
package text.sequence;

import checks.Preconditions;
import formatting.Formatter;

public abstract class TextUtils2 extends StringUtils {
    public static String takeChars(final int count, final String $this$take) {
        int count_ = count;
        String $this$takeChars = $this$take;
        // A negative count throws IllegalArgumentException with the count in the message.
        if (count_ < 0) {
            final String string = Formatter.concat("Requested character count ", count_, " is less than zero.");
            throw new IllegalArgumentException(string.toString());
        }
        final int thisLength = $this$takeChars.length();
        // Clamping: a count of 10 on "abc" becomes 3 and returns "abc".
        if (count_ > thisLength) {
            count_ = thisLength;
        }
        String byIndex = $this$take.substring(0, count_);
        Preconditions.checkExpression(byIndex, "substring(...)");
        return byIndex;
    }
}
