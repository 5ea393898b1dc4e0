/*
 * Evaluates one tree. Rows with data[16] below 0.1230469 route through a bitset on data[45] and
 * thresholds on data[11], data[43], data[28] and data[5]. The rest score 1.0 unless data[77] is
 * 0.5 or more.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_16 {
    static final double score0(double[] data) {
        double pred = (   (data[16] < 0.1230468899011612)
                ? (   (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]))
                ? (   (data[11] < 5.5)
                ? (   (data[43] < 92.13169860839844)
                ? 0.0F
                : (   (data[16] < 0.0192260779440403)
                ? 1.0F
                : 0.0F ))
                : (   (data[28] < 0.9882813692092896)
                ? 0.0F
                : (   (data[5] < 15.226545333862305)
                ? 0.032258064F
                : 0.0F )))
                : 1.0F )
                : (   (data[77] < 0.5)
                ? 1.0F
                : 0.0F ));
        return pred;
    }


    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {4, 0, 0, 0};
}
