/*
 * Chooses a leaf value for a feature row through a root split on data[59], then category sets on
 * columns 31 and 33, then numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_20 {
    static final double score0(double[] data) {
        // If data[59] < 0.5, a column-31 set test at offset 4 leads to numeric splits. Otherwise
        // only column 33 decides: codes outside GRPSPLIT1 give 0.09567694 and codes inside give
        // 0.056090716.
        double pred = data[59] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]) ? (data[10] != 2.0 ? (data[43] < 99.88839721679688 ? (data[22] < 0.0011458334047347307 ? -0.09565967f : -0.09566422f) : -0.09566342f) : (data[2] < 892.5 ? -0.09565729f : -0.09567708f)) : 0.09464411f) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[33]) ? 0.09567694f : 0.056090716f);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {-125, -4, 20, -34, 95, -34, -1, -1, -105, 33};
    public static final byte[] GRPSPLIT1 = {1, 0, 96, 4, 29, -112, 2, 16, 56};
}
