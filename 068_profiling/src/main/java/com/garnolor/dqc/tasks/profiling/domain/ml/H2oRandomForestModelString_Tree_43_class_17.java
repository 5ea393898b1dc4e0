/*
 * Scores a numeric feature row to 0, 1, 0.15384616 or 0.18181819 through thresholds and
 * category-set tests on data[33] and data[47]; data needs 80 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_43_class_17 {
    static final double score0(double[] data) {
        // A data[3] of 173.5 or more, or NaN, gives 0; otherwise a data[77] of 0.5 or more gives
        // 1.
        double pred = data[3] < 173.5D?(data[77] < 0.5D?(data[50] < 0.5D?(data[42] < 99.9040679931640625D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[33])?0.0F:(data[25] < 0.92187511920928955D?(data[8] < 15.5D?(data[30] < 0.22500002384185791D?(data[13] < 0.5D?0.0F:1.0F):0.0F):(data[41] < 48.5D?(data[10] < 0.5D?(data[78] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:1.0F):1.0F):0.0F):0.0F)):(data[5] < 46.524948120117188D?0.15384616F:0.0F))):(data[79] < 0.5D?0.18181819F:0.0F)):0.0F):1.0F):0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1,(byte)0,(byte)0,(byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)2,(byte)0,(byte)0,(byte)0};
}
