/*
 * Applies the natural logarithm, optionally to the value plus one, and treats null as 0.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation;

/**
 * Transform value by log function.
 */
public class LogTransformation implements ISimpleTransformation {

    private double add = 0d;

    public LogTransformation(boolean addOne) {
        if (addOne) {
            this.add = 1d;
        }
    }

    @Override
    public Double transform(Double val) {
        if (val == null) {
            val = 0d;
        }
        // With addOne, 0 maps to 0. Without it, 0 gives negative infinity.
        return Math.log(val + add);
    }

}
