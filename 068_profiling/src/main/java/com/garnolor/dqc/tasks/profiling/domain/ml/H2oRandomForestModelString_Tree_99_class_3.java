/*
 * Computes one tree's 0.0 or 1.0 output for a feature row; GRPSPLIT0, read at offset 38, and
 * GRPSPLIT1 are the category sets for d[47] and d[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_3 {

    static final double score0(double[] d) {
        // d[95] is read only after the d[25], d[23] and d[49] tests.
        double pred = (d[25] < 0.2084961235523224f) ? (!GenModel.bitSetContains(GRPSPLIT0, 38, (int) d[47])) ? (d[1] < 443.5f) ? (d[10] < 2.5f) ? 0.0f : 1.0f : 0.0f : 1.0f : (d[23] < 0.3173828423023224f) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[49])) ? 0.0f : (d[95] < 0.5f) ? 0.0f : 1.0f : (d[7] < 3.1937503814697266f) ? (d[24] < 0.7187501192092896f) ? 1.0f : 0.0f : 0.0f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
