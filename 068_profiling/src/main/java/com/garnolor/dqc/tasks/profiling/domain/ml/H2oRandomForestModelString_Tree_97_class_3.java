/*
 * A fixed tree whose root splits fdata[20] at 0.0635. Above it only fdata[21] matters; below it,
 * fdata[8], a category set on fdata[48] and further thresholds pick 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_97_class_3 {
    static final double score0(double[] fdata) {
        // For example, fdata[20]=0, fdata[8]=25, fdata[23]=0.6 and fdata[24]=0.2 gives 1.
        double pred = (  (fdata[20] < 0.0634765699505806)?    (  (fdata[ 8] < 21.0)?    (  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[48])) ?    (  (fdata[ 5] < 36.56636428833008)?    (  (fdata[ 9] < 44.5)?    0.0F:    (  (fdata[ 9] < 53.5)?    0.0F:    1.0F ) ) :    (  (fdata[21] < 0.1562500149011612)?    0.0F:    1.0F ) ) :    1.0F ) :    (  (fdata[23] < 0.5117188096046448)?    (  (fdata[39] < 21.5)?    (  (fdata[51] < 0.5)?    (  (fdata[ 2] < 446.5)?    (  (fdata[12] < 2.0)?    0.0F:    (  (fdata[ 7] < 3.6480002403259277)?    1.0F:    0.0F ) ) :    0.0F ) :    0.0F ) :    0.0F ) :    (  (fdata[24] < 0.5000000596046448)?    1.0F:    0.0F ) ) ) :    (  (fdata[21] < 0.1806640774011612)?    0.0F:    1.0F ) );
        return pred;
    }
    public static final byte[] GRPSPLIT0 = new byte[] { 0,0,0,64 };
}
