/*
 * A fixed tree that returns 1 whenever fdata[92] is 0.5 or more. Below that, it splits on category
 * sets for fdata[47] and fdata[34] and on thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_97_class_20 {
    static final double score0(double[] fdata) {
        // GRPSPLIT1 is read with a bit offset of 27, not the 0 used for GRPSPLIT0, so the
        // fdata[34] lookup is shifted by that offset.
        double pred = (  (fdata[92] < 0.5)?    (  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[47])) ?    (  (fdata[23] < 0.007812500931322575)?    0.0F:    (  (fdata[24] < 0.0742187574505806)?    (  (fdata[ 5] < 15.226545333862305)?    (  (fdata[12] < 4.5)?    0.0F:    0.5F ) :    0.0F ) :    0.0F ) ) :    (  (fdata[ 1] < 111.5)?    (  (!GenModel.bitSetContains(GRPSPLIT1, 27, (int)fdata[34])) ?    0.0F:    1.0F ) :    0.0F ) ) :    1.0F );
        return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[] { 0,0,0,65 };
    public static final byte[] GRPSPLIT1 = new byte[] { 17,20,8,8,0,32 };
}
