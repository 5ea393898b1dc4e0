/*
 * Treats null as 0 and returns any other value unchanged, for use when no transformation is
 * wanted.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation;

public class NoTransformation implements ISimpleTransformation {

    @Override
    public Double transform(Double val) {
        if (val == null) {
            val = 0D;
        }
        return val;
    }

}
