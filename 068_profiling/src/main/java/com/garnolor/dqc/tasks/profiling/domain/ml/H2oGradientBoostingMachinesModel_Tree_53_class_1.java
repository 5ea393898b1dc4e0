/*
 * Scores a feature row through one tree that starts with an equality test on data[6] and then uses
 * thresholds and a column-31 category set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_53_class_1 {
    static final double score0(double[] data) {
        // If data[6] equals 10.0, the result is 0.035208378. Otherwise data[55] >= 0.5 returns
        // -0.04416651. With data[55] = 0, data[1] = 200 and data[43] = 99.9, the result is
        // 0.07566883.
        double pred = data[6] != 10.0 ? (data[55] < 0.5 ? (data[1] < 111.5 ? (data[30] < 0.6054688096046448 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.095667966f : -0.09565269f) : -0.096772976f) : (data[43] < 99.56141662597656 ? (data[37] < 4998.0 ? -0.028740596f : -0.09574218f) : 0.07566883f)) : -0.04416651f) : 0.035208378f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {-1, -19, -22, -9, -6, -1, -50, -1, -17, -1, 3};
}
