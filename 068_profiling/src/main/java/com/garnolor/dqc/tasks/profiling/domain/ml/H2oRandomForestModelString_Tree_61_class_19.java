/*
 * Returns 1.0 only when data[37] is below 405.5 and (int)data[49] is in GRPSPLIT0, read at bit
 * offset 33; otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_19 {
    static final double score0(double[] data) {
        double pred = data[37] < 405.5?(!GenModel.bitSetContains(GRPSPLIT0, 33, (int)data[49])?0.0F:1.0F):0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1};
}
