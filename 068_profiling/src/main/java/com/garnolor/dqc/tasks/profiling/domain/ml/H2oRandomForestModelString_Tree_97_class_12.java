/*
 * A small fixed tree that yields 1 only when fdata[7] is below 1.0045, fdata[8] is at least 33,
 * fdata[11] is below 37.5 and fdata[1] is at least 444.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_97_class_12 {
    static final double score0(double[] fdata) {
        double pred = (      (  (fdata[ 7] < 1.004549503326416)?       (  (fdata[ 8] < 33.0)?    0.0F:       (  (fdata[11] < 37.5)? (      (  (fdata[ 1] < 444.0)?    0.0F:    1.0F )  ) :    0.0F )    )  :    0.0F )    );
        return pred;
    }
}
