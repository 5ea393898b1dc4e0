/*
 * Walks one row of at least 67 doubles through a fixed decision tree and returns the leaf it
 * reaches, which is 0, 1 or 0.3243243.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_64_class_6 {
    static final double score0(double[] data) {
        double pred;
        // A NaN in data[8] compares unequal to 12.0, so it takes this branch. Only exactly 12.0
        // reaches the 0.3243243 leaf.
        if(data[8] != 12.0D) {
            if(data[23] < 0.9355469942092896D) {
                pred = 0.0F;
            } else if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {
                // A level of data[47] outside GRPSPLIT0 lands here. The (int) cast truncates the
                // value first, so 3.9 tests level 3 and a NaN tests level 0.
                pred = 0.0F;
            } else if(data[27] < 0.2929687798023224D) {
                pred = 0.0F;
            } else if(data[66] < 0.5D) {
                if(data[6] < 33.5D) {
                    pred = 1.0F;
                } else {
                    pred = 0.0F;
                }
            } else {
                pred = 1.0F;
            }
        } else {
            pred = 0.3243243F;
        }

        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0, (byte)0, (byte)4};
}
