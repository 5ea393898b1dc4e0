/*
 * Passes a feature row through one fixed tree to get 0.0, 1.0 or 0.006430868; GRPSPLIT0 holds the
 * category set for d[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_2 {

    static final double score0(double[] d) {
        // A NaN d[25] fails the first test and goes on to the d[29] split.
        double pred = (d[25] < 0.0019531252328306437f) ? 0.006430868f : (d[29] < 0.8144532442092896f) ? 0.0f : (d[28] < 0.003906250465661287f) ? (d[37] < 118.5f) ? 0.0f : 1.0f : (d[37] < 79.5f) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49])) ? 0.0f : 1.0f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 48, 2, 0};
}
