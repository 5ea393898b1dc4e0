/*
 * Walks one fixed decision tree over a feature row and returns the float leaf it reaches, widened
 * to double. The byte arrays supply the category sets for its two group tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_29_class_21 {
    static final double score0(double[] data) {
        // With data[41] = 2.0, the test 2.0 < 33.5 holds but data[41] != 2.0 fails, so the result
        // is 0.08414486.
        double pred = data[41] < 33.5 ? (data[41] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[32]) ? (data[71] < 0.5 ? (data[5] < 15.226545333862305 ? -0.095883496F : -0.09574049F) : (data[41] < 5.0 ? -0.0994006F : -0.006170541F)) : 0.09799957F) : 0.08414486F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.0996539F : (data[38] < 2.5 ? -0.03236239F : (data[75] < 0.5 ? 0.07835104F : 0.09706185F)));
        return pred;
    }
    public static final byte[] GRPSPLIT0 = {7, 6, 16, -69, -63, 87, -41, -37, -112, 14};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 1};
}
