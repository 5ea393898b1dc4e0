/*
 * A fixed tree that first checks whether fdata[48] is in GRPSPLIT0 and gives 0.75 when it is.
 * Otherwise it splits on fdata[8], further category sets and thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_97_class_17 {
    static final double score0(double[] fdata) {
        // When fdata[8] is 11 or more, the path follows fdata[28]; for example, fdata[28]=0.5 and
        // fdata[77]=1 gives 1. With fdata[8]=5, fdata[49] in GRPSPLIT1, fdata[9]=10,
        // fdata[43]=99.9 and fdata[1]=200, the leaf is 0.5.
        double pred = (  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[48])) ?    (  (fdata[ 8] < 11.0)?    (  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[49])) ?    0.0F:    (  (fdata[ 9] < 11.5)?    (  (fdata[43] < 99.77679443359375)?    0.0F:    (  (fdata[ 1] < 313.5)?    0.5F:    0.0F ) ) :    0.0F ) ) :    (  (fdata[28] < 0.9902344942092896)?    (  (fdata[77] < 0.5)?    (  (fdata[27] < 0.9843751192092896)?    0.0F:    (  (fdata[ 1] < 886.5)?    0.0F:    (  (fdata[43] < 92.85714721679688)?    0.0F:    1.0F ) ) ) :    1.0F ) :    (  (fdata[24] < 0.5000000596046448)?    (  (fdata[ 6] < 17.5)?    (  (fdata[25] < 0.5000000596046448)?    (  (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)fdata[47])) ?    0.0F:    1.0F ) :    1.0F ) :    0.0F ) :    0.0F ) ) ) :    0.75F );
        return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[] { 4,1,0,0 };
    public static final byte[] GRPSPLIT1 = new byte[] { 1,0,0,0 };
    public static final byte[] GRPSPLIT2 = new byte[] { 2,0,0,0 };
}
