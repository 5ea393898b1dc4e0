/*
 * Scores one feature row with a fixed decision tree of thresholds, an exact match on data[10] and
 * one bitset check on data[47]. It returns the leaf it reaches as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_11 {
    static final double score0(double[] data) {
        // A data[3] below 173.5 with data[47]'s code in GRPSPLIT0 gives 0.09574834. A data[3] of
        // 200 with data[30]=0.999 gives -0.09616247.
        double pred = data[3] < 173.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[10] != 2.0 ? (data[42] < 99.90885925292969 ? (data[5] < 15.226545333862305 ? -0.09566789F : -0.09565568F) : -0.09567728F) : (data[37] < 937.5 ? -0.09565938F : -0.09568481F)) : 0.09574834F) : (data[30] < 0.9980469942092896 ? (data[29] < 0.0859375149011612 ? (data[23] < 0.01562500186264515 ? -0.095653154F : -0.09565267F) : -0.09565644F) : -0.09616247F);
        return pred;
    }

    /**
     * Tested against data[47], offset argument 0.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
