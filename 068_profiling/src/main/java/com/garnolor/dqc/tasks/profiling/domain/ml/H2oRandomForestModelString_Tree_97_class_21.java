/*
 * A fixed tree that gives 0 whenever fdata[7] is 1.1715 or more. Below that, fdata[39], fdata[11],
 * a category set on fdata[33] and further thresholds choose 0, 0.9 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_97_class_21 {
    static final double score0(double[] fdata) {
        // For example, fdata[7]=1, fdata[39]=50, fdata[29]=0.5, fdata[5]=5, fdata[12]=1 and
        // fdata[1]=1000 gives 0.9.
        double pred = (  (fdata[ 7] < 1.171539545059204)?    (  (fdata[39] < 41.0)?    (  (fdata[11] < 5.5)?    (  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[33])) ?    (  (fdata[73] < 0.5)?    0.0F:    1.0F ) :    1.0F ) :    0.0F ) :    (  (fdata[29] < 0.4414063096046448)?    0.0F:    (  (fdata[ 5] < 8.113272666931152)?    (  (fdata[12] < 2.0)?    (  (fdata[ 1] < 1772.5)?    0.9F:    0.0F ) :    1.0F ) :    0.0F ) ) ) :    0.0F );
        return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[] { 0,64,0,0 };
}
