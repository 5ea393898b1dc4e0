/*
 * Scores two token sets by their count of unmatched tokens, optionally as a fraction; disjoint
 * non-empty sets can instead get HIGH_VALUE.
 */
package com.garnolor.dqc.tasks.identify.matcher.runtime.functions;

import com.garnolor.dqc.commons.util.SetUtil;

public class SymmetricDifferenceFunction extends SetFunctionBase {
    private final boolean preferIntersection;

    public SymmetricDifferenceFunction(boolean preferIntersection, boolean multiSet) {
        super(multiSet);
        this.preferIntersection = preferIntersection;
    }

    @Override
    public double evaluate(Object master, Object slave, boolean relative) {
        SetUtil.Cards cards = calculateIntersetCard(master, slave);
        int sdiff = cards.remainA + cards.remainB;
        // Returning here also keeps two empty inputs away from the zero denominator below.
        if (sdiff == 0) {
            return 0;
        }
        if (preferIntersection && (cards.intersection == 0) && (cards.cardA > 0) && (cards.cardB > 0)) {
            return HIGH_VALUE;
        }
        // E.g. cardA 3, cardB 2, intersection 1, remainA 2 and remainB 1 give 3, or 3 / 4 = 0.75
        // in relative mode.
        return relative ? sdiff / ((double) (cards.cardA + cards.cardB - cards.intersection)) : sdiff;
    }
}
