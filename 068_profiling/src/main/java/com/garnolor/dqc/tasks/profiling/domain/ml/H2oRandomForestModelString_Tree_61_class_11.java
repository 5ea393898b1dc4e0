/*
 * Scores one row with a fixed decision tree; data[37] below 995.5 returns 0.0014749262 directly,
 * and other rows go through data[50], data[6] and further tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_11 {
    static final double score0(double[] data) {
        // Leaves are float literals widened to double, so 0.875 stays exact while 0.0014749262
        // becomes its nearest float.
        double pred = data[37] < 995.5?0.0014749262F:(data[50] < 0.5?(data[6] < 13.5?(data[1] < 1883.5?(data[51] < 0.5?0.875F:0.0F):(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:1.0F)):0.0F):(data[5] < 15.226545333862305?1.0F:0.0F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
}
