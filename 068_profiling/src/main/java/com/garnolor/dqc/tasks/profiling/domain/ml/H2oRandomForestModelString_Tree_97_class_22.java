/*
 * A fixed, threshold-only tree that gives 1 whenever fdata[20] reaches 0.3999. Below that,
 * fdata[8] and then fdata[14] or fdata[89] decide between 0 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_97_class_22 {
    static final double score0(double[] fdata) {
        double pred = (      (  (fdata[20] < 0.3999023735523224)?       (  (fdata[ 8] < 41.0)? (      (  (fdata[14] < 0.3320312798023224)?    0.0F:    1.0F )  ) :       (  (fdata[ 8] < 54.5)?       (  (fdata[89] < 0.5)?    0.0F:    1.0F )  :    1.0F )   ) :    1.0F )    );
        return pred;
    }
}
