/*
 * Walks one feature row down a single fixed decision tree and returns 0.0 or 1.0 from the leaf it
 * reaches; GRPSPLIT0 and GRPSPLIT1 are the category sets tested on d[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_0 {

    static final double score0(double[] d) {
        // Example: d[37]=300 fails the first test, so d[7] decides which side is reached next.
        double pred = (d[37] < 293.5f) ? (d[1] < 17965.0f) ? (d[37] < 98.5f) ? 0.0f : (d[11] < 17.5f) ? 0.0f : (d[30] < 0.5781250596046448f) ? 0.0f : (d[7] < 3.089315891265869f) ? 0.0f : 1.0f : 1.0f : (d[7] < 2.525724411010742f) ? (d[9] < 44.5f) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])) ? 0.0f : 1.0f : (d[8] < 9.5f) ? 1.0f : 0.0f : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47])) ? (d[23] < 0.3476562798023224f) ? (d[37] < 672.5f) ? (d[51] < 0.5f) ? 0.0f : 1.0f : 0.0f : (d[11] < 15.5f) ? 1.0f : 0.0f : 1.0f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {0, 0, 0, 16};
    public static final byte[] GRPSPLIT1 = {0, 33, 0, 0};
}
