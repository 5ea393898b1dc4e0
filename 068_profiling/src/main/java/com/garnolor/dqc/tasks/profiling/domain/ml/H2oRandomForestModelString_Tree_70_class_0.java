/*
 * Scores one row with a fixed tree whose first split is data[37] below 293.5. Leaves are 0 or 1,
 * and one bit set backs a data[48] test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_70_class_0 {
    static final double score0(double[] data) {
        // Example: data[37]=500, data[28]=0.95, data[51]=0, data[25]=0, data[5]=30 and data[10]=3
        // return 1. A data[10] below 2.5 would return 0 instead.
        double pred = data[37] < 293.5
                ? data[22] < 0.009827434085309505 ? 0.0F : data[5] < 27.674774169921875 ? 0.0F : 1.0F
                : data[28] < 0.9316407442092896
                ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? data[28] < 0.7096482515335083 ? 0.0F : 1.0F
                : 1.0F
                : data[51] < 0.5
                ? data[25] < 0.007812500931322575 ? data[5] < 29.45309066772461 ? 0.0F : data[10] < 2.5 ? 0.0F : 1.0F
                : 0.0F : 1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[4];
    static {
        GRPSPLIT0[0] = (byte)96; GRPSPLIT0[1] = (byte)0; GRPSPLIT0[2] = (byte)35; GRPSPLIT0[3] = (byte)0; 
    }
}
