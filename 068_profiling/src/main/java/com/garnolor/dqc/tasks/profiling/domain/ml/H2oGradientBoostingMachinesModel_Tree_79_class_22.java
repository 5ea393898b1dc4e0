/*
 * Walks a fixed decision tree of numeric tests only; values of data[14] at or above
 * 0.5205078721046448 return 0.09565677 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_79_class_22 {
    static final double score0(double[] data) {
        // NaN in data[14] or data[5] fails the < test and takes a positive leaf.
        double pred = data[14] < 0.5205078721046448 ? (data[5] < 59.68450164794922 ? (data[10] != 2.0 ? (data[71] < 0.5 ? (data[9] < 13.5 ? -0.095652446f : -0.09565225f) : (data[41] < 17.5 ? -0.09565301f : -0.09565226f)) : (data[37] < 915.5 ? -0.0956526f : -0.09565301f)) : 0.09278974f) : 0.09565677f;
        return pred;
    }
}
