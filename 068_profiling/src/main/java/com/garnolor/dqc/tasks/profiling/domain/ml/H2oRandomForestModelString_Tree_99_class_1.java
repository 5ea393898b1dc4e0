/*
 * Feeds a feature row through one fixed tree and returns 0.0 or 1.0; its category splits test
 * d[47] against GRPSPLIT0 and d[48] against GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_1 {

    static final double score0(double[] d) {
        // Trace: d[37]=5000 skips every other test, so d[52] alone chooses the leaf.
        double pred = (d[37] < 4995.0f) ? (d[1] < 554.5f) ? (d[1] < 491.0f) ? (d[9] < 11.5f) ? 0.0f : (d[2] < 223.5f) ? (d[12] < 1.5f) ? (d[29] < 0.5000000596046448f) ? (d[24] < 0.5000000596046448f) ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47])) ? 0.0f : 1.0f : 0.0f : 0.0f : 0.0f : 0.0f : (d[42] < 93.85964965820312f) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[48])) ? 0.0f : 1.0f : 1.0f : 0.0f : (d[52] < 0.5f) ? 0.0f : 1.0f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {0, 0, 1, 0};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
