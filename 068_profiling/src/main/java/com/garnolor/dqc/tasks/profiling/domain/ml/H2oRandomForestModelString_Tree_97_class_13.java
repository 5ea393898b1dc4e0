/*
 * A fixed tree that gives 0 unless fdata[7] is below 1.0045 and fdata[8] is at least 17. It then
 * gives 1, except that fdata[28] ≥ 0.5 together with fdata[16] < 0.0273 gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_97_class_13 {
    static final double score0(double[] fdata) {
        double pred = (      (  (fdata[ 7] < 1.004549503326416)?      (  (fdata[ 8] < 17.0)?    0.0F:      (  (fdata[28] < 0.5000000596046448)?    1.0F:     (  (fdata[16] < 0.0273437537252903)?    0.0F:    1.0F )  )    )  :    0.0F )    );
        return pred;
    }
}
