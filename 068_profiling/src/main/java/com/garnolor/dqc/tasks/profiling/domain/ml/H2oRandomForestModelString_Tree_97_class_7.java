/*
 * A threshold-only tree. An fdata[67] of 0.5 or more gives 1 exactly when fdata[11] is below 33.
 * Otherwise an fdata[68] of 0.5 or more gives 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_97_class_7 {
    static final double score0(double[] fdata) {
        // Below both of those, a result of 1 needs fdata[27] below 0.0723, fdata[37] ≥ 586.5,
        // fdata[9] ≥ 22.5, fdata[15] below 0.25 and fdata[29] below 0.5.
        double pred = (      (  (fdata[67] < 0.5)? (      (  (fdata[68] < 0.5)? (      (  (fdata[27] < 0.0722656324505806)? (      (  (fdata[37] < 586.5)?    0.0F:       (  (fdata[ 9] < 22.5)?    0.0F:       (  (fdata[15] < 0.2500000298023224)? (      (  (fdata[29] < 0.5000000596046448)?    1.0F:    0.0F )  )  :    0.0F )   )  )   ) :    0.0F )  ) :    1.0F )  ) :       (  (fdata[11] < 33.0)?    1.0F:    0.0F )    )  );
        return pred;
    }
}
