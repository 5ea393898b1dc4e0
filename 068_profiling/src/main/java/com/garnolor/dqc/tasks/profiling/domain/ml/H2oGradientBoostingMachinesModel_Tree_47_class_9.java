/*
 * Scores one feature row with a fixed decision tree of thresholds, exact code tests and one bitset
 * membership check on data[31]. It returns the leaf it reaches as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_47_class_9 {
    static final double score0(double[] data) {
        // A data[6] of exactly 29.0 returns 0.09567865 directly. A NaN there counts as unequal and
        // descends instead.
        double pred = data[6] != 29.0 ? (data[10] != 2.0 ? (data[43] < 99.88839721679688 ? (data[39] < 9.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]) ? -0.09566621F : -0.095652856F) : (data[29] < 0.0859375149011612 ? -0.09565553F : -0.09566636F)) : -0.09566782F) : (data[37] < 937.5 ? -0.095660456F : -0.09567533F)) : 0.09567865F;
        return pred;
    }

    /**
     * Tested against data[31] with offset argument 4.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{-1, 92, -24, -34, -1, -1, -23, -9, -8, 127};
}
