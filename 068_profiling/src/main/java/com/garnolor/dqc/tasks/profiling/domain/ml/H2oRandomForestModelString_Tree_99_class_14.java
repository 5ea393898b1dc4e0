/*
 * Runs one feature row down a fixed tree whose leaves include fractions such as 0.94736844 and
 * 0.16666667, not only 0.0 and 1.0; three byte sets serve the category splits on d[48] and d[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_14 {

    static final double score0(double[] d) {
        // Leaves are float literals widened to double, so 0.6666667f comes back as that float's
        // value.
        double pred = (d[37] < 98.5f) ? (d[1] < 167.5f) ? 0.0f : (d[0] < 3247.0f) ? (d[39] < 41.5f) ? 0.94736844f : (d[71] < 0.5f) ? 0.0f : (d[40] < 2.5f) ? (d[37] < 45.5f) ? 1.0f : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])) ? 0.0f : 1.0f : 0.05f : 0.0f : (d[29] < 0.9980469942092896f) ? 0.0f : (d[9] < 14.5f) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47])) ? 0.0f : 0.6666667f : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[47])) ? 0.0f : (d[2] < 892.5f) ? 0.0f : (d[38] < 1.5f) ? 0.0f : 0.16666667f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {0, 0, 0, 1};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
    public static final byte[] GRPSPLIT2 = {0, 0, 0, 1};
}
