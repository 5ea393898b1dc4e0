/*
 * Scores a numeric feature row to 0 or 1 with thresholds and two category-set tests, on data[34]
 * and data[31]; data needs 43 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_43_class_16 {
    static final double score0(double[] data) {
        // A data[34] inside GRPSPLIT0 yields 1 before any other test.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34])?(data[6] < 5.0D?(data[37] < 177.0D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31])?0.0F:(data[42] < 91.557022094726562D?(data[30] < 0.50000005960464478D?0.0F:1.0F):1.0F)):1.0F):(data[5] < 8.1132726669311523D?(data[2] < 725.5D?0.0F:(data[28] < 0.50000005960464478D?0.0F:1.0F)):0.0F)):1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)-6,(byte)43,(byte)0,(byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)5,(byte)0,(byte)0,(byte)0};
}
