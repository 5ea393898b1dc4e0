/*
 * Returns 1.0 when the truncated level in data[31] is a member of GRPSPLIT0, read with bit offset
 * 26, and 0.0 otherwise, so the whole tree is a single split.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_64_class_8 {
    static final double score0(double[] data) {
        double pred;
        if(!GenModel.bitSetContains(GRPSPLIT0, 26, (int)data[31])) {
            pred = 0.0F;
        } else {
            pred = 1.0F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)3, (byte)0, (byte)6, (byte)0, (byte)0, (byte)0, (byte)56, (byte)1};
}
