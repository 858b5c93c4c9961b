package app.settings;

import androidx.preference.Preference;

/**
 * Helps convert some preference's value into a readable summary.
 */
public interface SummaryTextProvider {
    /**
     * Retrieve the current <code>preference</code> value with 'human readable' summary
     *
     * @param preference the current preference
     * @return the 'human readable' summary composed from the current preference value
     */
    CharSequence provideSummary(Preference preference);
}
