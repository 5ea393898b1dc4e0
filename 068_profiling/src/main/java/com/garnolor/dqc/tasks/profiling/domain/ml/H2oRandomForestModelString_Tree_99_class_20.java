/*
 * Evaluates one small tree on a feature row, returning 1.0 whenever d[33] is in GRPSPLIT0 at
 * offset 16 and otherwise deciding from d[1], d[7] and d[4].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_20 {

    static final double score0(double[] d) {
        double pred = (!GenModel.bitSetContains(GRPSPLIT0, 16, (int) d[33])) ? (d[1] < 2990.5f) ? 0.0f : (d[7] < 2.024754285812378f) ? 0.0f : (d[4] < 4273.5f) ? 1.0f : 0.0f : 1.0f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {-1, -84, -35, -16, -37, 127, 120, 19};
}
