package com.garnolor.dqc.tasks.nlp.stemmers;

import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;

import java.util.Locale;

/**
 * Stems single words. The word is lower-cased first. When a lookup is given and holds the word as a
 * key, the lookup decides instead of the algorithm: its first column is the stem, and a key without
 * a value keeps the word unchanged.
 */
public abstract class StemmingStrategy {

    /**
     * The word must not be null. Lower-casing with Locale.ROOT keeps lookup keys and stems the
     * same whatever the default locale is.
     */
    public String stemWord(String word, TableLookup lookup) {
        String lower = word.toLowerCase(Locale.ROOT);
        if (lookup != null) {
            String[] row = lookup.get(lower);
            if (row != null) {
                // A row with no columns or a null first column returns the lower-cased word, not
                // the word as given.
                return row.length > 0 && row[0] != null ? row[0] : lower;
            }
        }
        return stem(lower);
    }

    /**
     * @param word lower-case word
     * @return its stem
     */
    protected abstract String stem(String word);
}
