/*
 * Turns a feature row into one tree score. A data[36] of 968.5 or more returns 0.06508586 at once;
 * otherwise data[9], data[29], data[22] and the category codes in data[49] and data[47] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_77_class_4 {
    static final double score0(double[] data) {
        double preds0 = (data[36] < 968.5 ? (data[9] < 3.5 ? (data[29] < 0.9960938692092896 ? -0.037727837F : 0.06970466F) : (data[22] < 0.002843156922608614 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 3, (int) data[47]) ? -0.09457834F : 0.092968516F) : 0.06545088F) : 0.06198626F)) : 0.06508586F);

        return preds0;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, -112, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{9, -128, -112, -64, 3};
}
