/*
 * Scores a row through a fixed decision tree and returns its leaf value: 0, 1 or 0.5555556. The
 * split on data[8] == 5.0 chooses between a numeric subtree and a single bitset test on data[33].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_64_class_7 {
    static final double score0(double[] data) {
        double pred;
        if(data[8] != 5.0D) {
            if(data[23] < 0.9355469942092896D) {
                pred = 0.0F;
            } else if(data[11] < 5.5D) {
                // Reached when data[23] is not below 0.9355469942 and data[11] is below 5.5. A
                // level of data[35] in GRPSPLIT0 then gives 1.0.
                if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[35])) {
                    pred = 0.0F;
                } else {
                    pred = 1.0F;
                }
            } else {
                pred = 0.0F;
            }
        } else if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[33])) {
            pred = 0.0F;
        } else {
            pred = 0.5555556F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
