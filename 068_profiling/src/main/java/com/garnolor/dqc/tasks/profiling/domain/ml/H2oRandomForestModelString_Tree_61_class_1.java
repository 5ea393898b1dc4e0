/*
 * Scores one row with a fixed decision tree returning 0.0 or 1.0; data[37] below 4995.0 leads to
 * nested category and threshold tests, while larger or NaN values are decided by data[25] and
 * data[42].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_1 {
    static final double score0(double[] data) {
        // data[37] is tested twice on one path, first below 4995.0 and then below 598.5, so only
        // rows under both thresholds reach the GRPSPLIT2 test on data[47].
        double pred = data[37] < 4995.0?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?0.0F:(data[5] < 11.669909477233887?(data[54] < 0.5?(data[2] < 446.5?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?0.0F:1.0F):(data[37] < 598.5?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?0.0F:(data[53] < 0.5?0.0F:1.0F)):0.0F)):1.0F):0.0F)):(data[25] < 0.009765625931322575?(data[42] < 93.85964965820312?0.0F:1.0F):0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)16, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
