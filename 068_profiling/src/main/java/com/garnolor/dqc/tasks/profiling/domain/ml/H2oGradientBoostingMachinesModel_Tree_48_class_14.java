/*
 * Scores one feature row with a fixed decision tree and returns the leaf it reaches as a double.
 * Most of its splits are on data[39], with one bitset check on data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_14 {
    static final double score0(double[] data) {
        // The data[39] thresholds are tested in descending order. For example, 7 falls between 6.5
        // and 8.5 and gives 0.076865405, while 10 falls between 8.5 and 11.5 and gives
        // -0.10643745.
        double pred = data[39] < 11.5 ? (data[39] < 8.5 ? (data[39] < 6.5 ? (data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? -0.09696379F : -0.063526995F) : -0.099154726F) : 0.076865405F) : -0.10643745F) : (data[37] < 947.0 ? (data[40] != 4.0 ? (data[4] < 319.5 ? -0.040600486F : (data[1] < 222.5 ? 0.07146956F : -0.06331868F)) : 0.046356406F) : 0.0828356F);
        return pred;
    }

    /**
     * Tested against data[49], offset argument 0.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -17, -1, 15};
}
