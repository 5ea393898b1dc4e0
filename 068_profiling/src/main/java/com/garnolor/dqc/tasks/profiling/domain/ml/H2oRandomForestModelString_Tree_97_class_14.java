/*
 * Evaluates a deeper fixed tree over fdata and returns the leaf value. It mixes numeric thresholds
 * with two category-set tests, one on fdata[48] and one on fdata[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_97_class_14 {
    static final double score0(double[] fdata) {
        // The int casts truncate, so a code of 3.9 is looked up as 3 and a NaN as 0. Example:
        // fdata[48] outside GRPSPLIT0, fdata[39]=30 and fdata[49] in GRPSPLIT1 gives 0.8076923.
        double pred = (  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[48])) ?    (  (fdata[39] < 25.0)?    (  (fdata[ 2] < 948.5)?    0.0F:    (  (fdata[28] < 0.007812500931322575)?    (  (fdata[39] < 9.5)?    0.0F:    (  (fdata[71] < 0.5)?    0.0F:    1.0F ) ) :    0.0F ) ) :    (  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[49])) ?    0.0F:    (  (fdata[39] < 40.5)?    0.8076923F:    (  (fdata[72] < 0.5)?    (  (fdata[37] < 1376.5)?    (  (fdata[29] < 0.7250000834465027)?    0.0F:    (  (fdata[ 3] < 35.5)?    (  (fdata[75] < 0.5)?    (  (fdata[ 5] < 8.142646789550781)?    0.14285715F:    0.0F ) :    0.0F ) :    0.0F ) ) :    (  (fdata[39] < 412.0)?    0.0F:    (  (fdata[12] < 2.0)?    1.0F:    0.0F ) ) ) :    1.0F ) ) ) ) :    1.0F );
        return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[] { 0,0,0,1 };
    public static final byte[] GRPSPLIT1 = new byte[] { 1,0,0,0 };
}
