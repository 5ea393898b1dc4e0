/*
 * Scores one feature vector with a fixed tree of threshold and category tests. It returns 0, 1 or
 * one of two small fractional leaf values.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_97_class_10 {
    static final double score0(double[] fdata) {
        // Any fdata[7] of at least 1.0045 gives 0 directly. For example, fdata[7]=0.5,
        // fdata[8]=10, fdata[11]=20, fdata[23]=0.2 and fdata[5]=40 ends at 0.083333336.
        double pred = (  (fdata[ 7] < 1.004549503326416)?    (  (fdata[ 8] < 9.0)?    0.0F:    (  (fdata[11] < 13.5)?    (  (fdata[66] < 0.5)?    (  (fdata[30] < 0.9453126192092896)?    (  (fdata[25] < 0.0781250074505806)?    (  (fdata[ 0] < 714.0)?    1.0F:    0.0F ) :    0.0F ) :    (  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[47])) ?    0.0F:    0.071428575F ) ) :    0.0F ) :    (  (fdata[23] < 0.5000000596046448)?    (  (fdata[ 5] < 29.45309066772461)?    0.0F:    0.083333336F ) :    0.0F ) ) ) :    0.0F );
        return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[] { 0,0,16,0 };
}
