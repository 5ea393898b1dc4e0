/*
 * Scores a feature row through one tree whose root and inner nodes test column-31 categories
 * against two sets, plus numeric splits on 41, 39, 5, 7 and 12.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_4 {
    static final double score0(double[] data) {
        // A column-31 code in GRPSPLIT0 (offset 23) returns 0.09639339 at once. GRPSPLIT1 is
        // checked only deeper, at offset 0. If data[41] >= 11 and data[39] < 29.5, the result is
        // 0.06882332.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31]) ? (data[41] < 11.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? -0.09567957f : (data[41] < 5.5 ? (data[5] < 15.202289581298828 ? -0.09566387f : -0.095655896f) : 0.052573893f)) : (data[39] < 29.5 ? 0.06882332f : (data[7] < 1.3917412757873535 ? (data[12] != 1.0 ? -0.095685236f : -0.09565928f) : 0.060050566f))) : 0.09639339f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {-123, 0, 0, 0, 0, 0, 13};
    public static final byte[] GRPSPLIT1 = {-9, -49, -113, -21, -115, -1, -3, 126, -81, -1, 7};
}
