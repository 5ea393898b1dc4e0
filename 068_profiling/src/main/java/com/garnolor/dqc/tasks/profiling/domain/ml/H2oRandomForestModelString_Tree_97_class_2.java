/*
 * A fixed tree over fdata that uses three category sets, two of them on fdata[48], plus
 * thresholds. It returns 1 early when fdata[48] is in GRPSPLIT0 or fdata[39] reaches 743.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_97_class_2 {
    static final double score0(double[] fdata) {
        // For example, fdata[48] outside GRPSPLIT0, fdata[39]=100, fdata[12]=3, fdata[49] in
        // GRPSPLIT1 and fdata[28]=0.1 gives 0, since 0.1 is below 0.171875.
        double pred = (  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[48])) ?    (  (fdata[39] < 743.0)?    (  (fdata[12] < 2.5)?    0.0F:    (  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[49])) ?    (  (fdata[ 3] < 46566.0)?    (  (fdata[23] < 0.0781250074505806)?    (  (fdata[56] < 0.5)?    (  (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)fdata[48])) ?    0.0F:    (  (fdata[57] < 0.5)?    0.0F:    1.0F ) ) :    1.0F ) :    0.0F ) :    1.0F ) :    (  (fdata[28] < 0.1718750149011612)?    0.0F:    1.0F ) ) ) :    1.0F ) :    1.0F );
        return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[] { 0,64,16,0 };
    public static final byte[] GRPSPLIT1 = new byte[] { 0,48,0,0 };
    public static final byte[] GRPSPLIT2 = new byte[] { 1,0,0,0 };
}
