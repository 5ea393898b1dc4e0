/*
 * Scores a feature row with one decision tree. Rows with data[27] below about 0.999 get the small
 * constant 0.004, and the rest descend to a 0 or 1 leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_96_class_0 {
    static final double score0(double[] data) {
        // Example: data[27]=1.0, data[16]=0.5 and data[1]=1000 fail the first two tests, pass
        // data[1] < 2935, fail data[1] < 593.5 and yield 1.
        double pred = data[27] < 0.9990235567092896D ? 0.004F : (data[16] < 0.0781250074505806D ? (data[8] < 13.5D ? (data[29] < 0.1484375298023224D ? 0.0F : 1.0F) : (data[4] < 4273.5D ? (data[22] < 0.005191851872950792D ? (data[37] < 625.5D ? (data[37] < 420.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? 0.0F : (data[6] < 48.5D ? (data[4] < 287.5D ? 0.0F : (data[23] < 0.5000000596046448D ? 1.0F : 0.0F)) : 0.0F)) : (data[28] < 0.5000000596046448D ? 0.0F : (data[5] < 46.52494812011719D ? 1.0F : 0.0F))) : 0.0F) : 1.0F) : 0.0F)) : (data[1] < 2935.0D ? (data[1] < 593.5D ? 0.0F : 1.0F) : 0.0F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
