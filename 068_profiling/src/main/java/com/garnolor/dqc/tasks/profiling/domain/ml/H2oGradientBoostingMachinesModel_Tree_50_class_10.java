/*
 * Scores a feature row with one fixed decision tree, splitting first on whether data[6] is exactly
 * 39.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_10 {
    static final double score0(double[] data) {
        // data[6]=39 and data[37]=900 give 0.0759283; NaN in data[6] counts as unequal and takes
        // the left subtree.
        double pred = data[6] != 39.0F ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[89] < 0.5F ? (data[26] < 0.1875000298023224 ? (data[10] < 1.5F ? -0.095664784F : -0.095677406F) : (data[30] < 0.6875000596046448 ? -0.036276035F : 0.09579464F)) : -0.09580641F) : (data[50] < 0.5F ? 0.058245774F : -0.0956527F)) : (data[37] < 917.5F ? 0.0759283F : -0.0956531F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
