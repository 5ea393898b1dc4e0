/*
 * Returns the leaf of one fixed decision tree over fdata, 0 or 1, using only threshold tests and
 * no category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_97_class_11 {
    static final double score0(double[] fdata) {
        // For example, fdata[7]=1, fdata[8]=8, fdata[11]=5, fdata[54]=0 and fdata[28]=0.7 yields
        // 1.
        double pred = (  (fdata[ 7] < 1.004549503326416)?    (  (fdata[ 8] < 7.0)?    0.0F:    (  (fdata[11] < 9.5)?    (  (fdata[54] < 0.5)?    (  (fdata[28] < 0.5000000596046448)?    0.0F:    1.0F ) :    0.0F ) :    (  (fdata[23] < 0.8984376192092896)?    0.0F:    (  (fdata[ 5] < 15.226545333862305)?    (  (fdata[16] < 0.009345795027911663)?    (  (fdata[ 2] < 714.5)?    0.0F:    1.0F ) :    0.0F ) :    0.0F ) ) ) ) :    0.0F );
        return pred;
    }
}
