/*
 * A small tree maps a row to 0.0 or 1.0, and GRPSPLIT0 is tested on d[47] with offset 21.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_19 {

    static final double score0(double[] d) {
        double pred = (d[37] < 405.5f) ? (!GenModel.bitSetContains(GRPSPLIT0, 21, (int) d[47])) ? 0.0f : (d[41] < 5.0f) ? (d[2] < 167.5f) ? 0.0f : 1.0f : 0.0f : 0.0f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 0, 16};
}
