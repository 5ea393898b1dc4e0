/*
 * Scores a feature row through one tree with a root split on data[3], a column-47 category set and
 * further numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_53_class_11 {
    static final double score0(double[] data) {
        // If data[3] >= 173.5, only negative leaves can be reached. Below that, a column-47 code
        // in GRPSPLIT0 returns 0.09569534, and every other code ends negative.
        double pred = data[3] < 173.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[10] != 2.0 ? (data[42] < 99.90885925292969 ? (data[39] < 17.5 ? -0.09565701f : -0.09565975f) : -0.09566246f) : (data[37] < 937.5 ? -0.09565654f : -0.095672816f)) : 0.09569534f) : (data[30] < 0.9980469942092896 ? (data[29] < 0.0859375149011612 ? (data[23] < 0.01562500186264515 ? -0.09565258f : -0.09565239f) : -0.095654234f) : -0.095870435f);
        return pred;
    }

    /**
     * Holds the same bytes as GRPSPLIT0 in Tree_53_class_10; both are read for column 47 at offset
     * 0.
     */
    public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};
}
