/*
 * Scores one row with a fixed decision tree returning 0.0 or 1.0; data[37] below 20.5 is settled
 * by data[31] in GRPSPLIT0 at bit offset 17, and larger values by data[25] and GRPSPLIT1 on
 * data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_20 {
    static final double score0(double[] data) {
        double pred = data[37] < 20.5?(!GenModel.bitSetContains(GRPSPLIT0, 17, (int)data[31])?0.0F:1.0F):(data[25] < 0.1503906399011612?0.0F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:1.0F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)-89, (byte)80, (byte)126, (byte)-128, (byte)72, (byte)-41};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)4};
}
