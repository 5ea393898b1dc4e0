/*
 * Scores one feature row; a data[45] code in GRPSPLIT0 returns 0.09565332. Other rows are sent to
 * a leaf by data[10], a data[31] category set read at offset 27, data[71], data[5] and data[41].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_77_class_8 {
    static final double score0(double[] data) {
        // A data[10] equal to 2.0 skips the data[31] test and splits only on data[37] at 937.5.
        double preds0 = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]) ? (data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 27, (int) data[31]) ? (data[71] < 0.5 ? (data[5] < 15.226545333862305 ? -0.09565246F : -0.095652245F) : (data[41] < 17.5 ? -0.095653124F : -0.095652275F)) : 0.0956525F) : (data[37] < 937.5 ? -0.09565267F : -0.095653206F)) : 0.09565332F);

        return preds0;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{32, -60, 4, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 2, 0, 0, 0, 12};
}
