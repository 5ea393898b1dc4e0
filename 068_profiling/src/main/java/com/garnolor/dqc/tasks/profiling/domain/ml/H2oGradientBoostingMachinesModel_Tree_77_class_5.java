/*
 * Computes one tree score from a feature row. A data[47] code in GRPSPLIT0 returns 0.05993572;
 * other rows split on data[10], thresholds on data[16], and a data[31] category set read at offset
 * 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_77_class_5 {
    static final double score0(double[] data) {
        // A data[16] of 0.005 falls between the two inner cut points and, with data[23] of 0.1,
        // yields 0.09103919.
        double preds0 = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[10] != 2.0 ? (data[16] < 0.003906250465661287 ? (data[16] < 0.0005187988863326609 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09565367F : -0.095652185F) : 0.06183876F) : (data[16] < 0.01168823428452015 ? (data[23] < 0.1640625149011612 ? 0.09103919F : -0.09565221F) : (data[0] < 996.5 ? -0.09565223F : -0.0956522F))) : (data[37] < 937.5 ? -0.09565264F : -0.095653184F)) : 0.05993572F);

        return preds0;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 4, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{-1, -17, -17, -9, -2, -2, -1, -1, -1, -1, 3};
}
