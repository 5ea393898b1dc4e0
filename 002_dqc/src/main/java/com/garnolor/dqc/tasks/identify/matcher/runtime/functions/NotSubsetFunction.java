/*
 * Scores 1.0 when each token set holds something the other lacks, and 0.0 when either side is
 * contained in the other, equal sets included.
 */
package com.garnolor.dqc.tasks.identify.matcher.runtime.functions;

import com.garnolor.dqc.commons.util.SetUtil;

public class NotSubsetFunction extends SetFunctionBase {
    public NotSubsetFunction(boolean multiSet) {
        super(multiSet);
    }

    @Override
    public double evaluate(Object master, Object slave, boolean relative) {
        SetUtil.Cards cards = calculateIntersetCard(master, slave);
        return (cards.remainA != 0 && cards.remainB != 0) ? 1.0 : 0.0;
    }
}
