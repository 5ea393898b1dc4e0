/*
 * Single tree scorer that uses only numeric comparisons on features 14, 24, 10, 6, 39 and 37.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_52_class_22 {
    static final double score0(double[] data) {
        // Rows with data[14] >= 0.5205, or with data[24] >= 0.5010, stop early with positive
        // leaves. Every deeper leaf is negative.
        double pred = data[14] < 0.5205078721046448 ? (data[24] < 0.5009766221046448 ? (data[10] != 2.0 ? (data[6] != 9.0 ? (data[39] < 17.5 ? -0.09565726f : -0.09566024f) : -0.0956618f) : (data[37] < 915.5 ? -0.09565695f : -0.09566561f)) : 0.09218151f) : 0.095737256f;
        return pred;
    }
}
