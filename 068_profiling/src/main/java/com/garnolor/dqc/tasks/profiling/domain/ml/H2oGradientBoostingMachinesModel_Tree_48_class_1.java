/*
 * Scores one feature row with a fixed decision tree. It uses thresholds, an exact match on data[6]
 * and bitset membership for data[48] and data[47], and returns the leaf it reaches as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_1 {
    static final double score0(double[] data) {
        // A data[6] of exactly 10.0 returns 0.035172608. A data[3] of 173.5 or more combined with
        // a data[37] of 469.5 or more reaches 0.045036457.
        double pred = data[6] != 10.0 ? (data[3] < 173.5 ? (data[42] < 99.49630737304688 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09579351F : -0.09567005F) : 0.08310772F) : -0.097526975F) : (data[37] < 469.5 ? (data[30] < 0.9921876192092896 ? (data[30] < 0.8371583223342896 ? -0.0956565F : -0.09566234F) : -0.095698595F) : 0.045036457F)) : 0.035172608F;
        return pred;
    }

    /**
     * GRPSPLIT0 tests data[48] and GRPSPLIT1 tests data[47], both with offset argument 0.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{64, 16, -22, 78};
    public static final byte[] GRPSPLIT1 = new byte[]{127, -17, -11, -2, -2, 31};
}
