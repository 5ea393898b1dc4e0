/*
 * Scores a row through one fixed decision tree and returns the leaf constant it reaches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_29_class_3 {
    static final double score0(double[] data) {
        // data[9] is tested twice. Values from 47.5 up to 98.0 give 0.08429075, and 98.0 or more
        // give -0.096644394.
        double pred = data[9] < 47.5 ? (data[24] < 0.0712890699505806 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (data[21] < 0.5000000596046448 ? (data[10] < 1.5 ? -0.09578206F : -0.09611947F) : -0.0984083F) : 0.08950921F) : 0.07420368F) : (data[9] < 98.0 ? 0.08429075F : -0.096644394F);
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {1, 48, 80, -56, 127, 3};
}
