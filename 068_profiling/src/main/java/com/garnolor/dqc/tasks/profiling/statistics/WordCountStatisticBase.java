/*
 * Converts each string value to a word count and passes it, with its multiplicity, to the
 * subclass's processWordCount. The result is an integer and is flagged internal.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

/**
 * Word count statistic.
 */
@SuppressWarnings("WeakerAccess")
public abstract class WordCountStatisticBase extends StatisticBase {
    /**
     * Process word count.
     *
     * @param wordCount word count value
     * @param count distinct count
     */
    protected abstract void processWordCount(int wordCount, long count);

    @Override
    public void processValue(Object value) {
        super.processValue(value);
        if (value != null) {
            processWordCount(countWords((String) valueStrategy.fromInternal(value)), 1);
        }
    }

    @Override
    public boolean supports(RuntimeDataType type) {
        return type.isString();
    }

    @Override
    protected DataTypeEnum getResultType() {
        return DataTypeEnum.INTEGER;
    }

    @Override
    protected void accountImpl(Object value, long count) {
        processWordCount(countWords((String)valueStrategy.fromInternal(value)), count);
    }

    @Override
    boolean isInternal() {
        return true;
    }

    /**
     * Count words in string.
     *
     * @param s string value
     * @return word count
     */
    protected int countWords(String s) {
        // Counting starts at 1, so every string, even an empty one, has at least one word. Only
        // the plain space character separates words.
        int count = 1;
        boolean before = false;

        for (int i = 0; i < s.length(); i++) {
            // before is true only right after a counted space, so the next space is not counted
            // but resets it. "a  b" gives 2, "a b c" gives 3, and a leading space, " a", gives 2.
            if (s.charAt(i) == ' ' && !before) {
                count++;
                before = true;
            } else {
                before = false;
            }
        }

        return count;
    }
}
