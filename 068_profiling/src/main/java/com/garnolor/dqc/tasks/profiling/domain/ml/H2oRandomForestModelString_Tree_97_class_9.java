/*
 * Returns 1 only when fdata[7] is not below 3.3189 and fdata[8] is below 21. A NaN fdata[7] fails
 * the < test and is treated like a large value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_97_class_9 {
    static final double score0(double[] fdata) {
        double pred = (      (  (fdata[ 7] < 3.31892728805542)?    0.0F:       (  (fdata[ 8] < 21.0)?     1.0F: (      (  0.0F  )  )  )    )  );
        return pred;
    }
}
