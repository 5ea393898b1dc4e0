/*
 * A fixed tree that tests four category sets, on fdata[45], fdata[31], fdata[49] and fdata[32],
 * together with thresholds. It returns 1 at once when fdata[45] is in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_97_class_4 {
    static final double score0(double[] fdata) {
        // With fdata[45] outside GRPSPLIT0, for example fdata[8]=2, fdata[2]=10, fdata[82]=0,
        // fdata[5]=1 and fdata[31] in GRPSPLIT1 ends at 0.9230769. An fdata[8] of 3 or more moves
        // the path to the fdata[49] test.
        double pred = (  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[45])) ?    (  (fdata[ 8] < 3.0)?    (  (fdata[ 2] < 55.5)?    (  (fdata[82] < 0.5)?    (  (fdata[ 8] < 1.5)?    0.0F:    (  (fdata[ 5] < 2.2839572429656982)?    (  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[31])) ?    0.0F:    0.9230769F ) :    0.0F ) ) :    1.0F ) :    0.0F ) :    (  (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)fdata[49])) ?    0.0F:    (  (fdata[58] < 0.5)?    (  (fdata[28] < 0.01562500186264515)?    (  (fdata[37] < 313.5)?    (  (fdata[37] < 24.5)?    (  (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)fdata[32])) ?    0.0F:    1.0F ) :    0.0F ) :    0.0F ) :    0.0F ) :    1.0F ) ) ) :    1.0F );
        return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[] { -128,0,0,0 };
    public static final byte[] GRPSPLIT1 = new byte[] { 3,1,0,0 };
    public static final byte[] GRPSPLIT2 = new byte[] { 1,16,0,0 };
    public static final byte[] GRPSPLIT3 = new byte[] { 1,0,0,0 };
}
