/*
 * Runs a feature row through one fixed tree and returns 0.0, 0.5 or 1.0; four byte sets back the
 * category splits on d[34], d[31], d[47] and d[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_21 {

    static final double score0(double[] d) {
        // GRPSPLIT0 is read with offset 14; d[39] is compared at 65.5 and then at 71.5, so only
        // values of 71.5 or more reach the 0.5 leaf on that path.
        double pred = (d[37] < 98.5f) ? (d[1] < 222.5f) ? (!GenModel.bitSetContains(GRPSPLIT0, 14, (int) d[34])) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[31])) ? 0.0f : (d[39] < 65.5f) ? 0.0f : (d[39] < 71.5f) ? 0.0f : 0.5f : 1.0f : (d[37] < 39.0f) ? 0.0f : (d[9] < 12.5f) ? 1.0f : 0.0f : (d[29] < 0.7470704317092896f) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) d[47])) ? (d[38] < 1.5f) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) d[48])) ? 0.0f : (d[22] < 0.000988924177363515f) ? (d[39] < 362.0f) ? 0.5f : 0.0f : 0.0f : (d[5] < 8.113272666931152f) ? 1.0f : 0.0f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 0, 0, 0, 0, 0, -128};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
    public static final byte[] GRPSPLIT2 = {0, 0, 0, 1};
    public static final byte[] GRPSPLIT3 = {1, 0, 0, 0};
}
