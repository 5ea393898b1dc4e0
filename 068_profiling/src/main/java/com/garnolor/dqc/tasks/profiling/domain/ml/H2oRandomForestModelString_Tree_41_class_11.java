/*
 * Evaluates one fixed decision tree over d. d[6] equal to 13 returns a fixed double leaf of about
 * 0.556. Otherwise it returns 1 only for d[2] from 976.5 up to just below 1138, with small d[25],
 * d[9] below 15.5 and d[64] below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_41_class_11 {
  static final double score0(double[] d) {
    double pred =
        (d[6] !=13.0 ? 
           (d[2] <976.5 ? 0.000000f : 
             (d[2] <1138.0 ? 
                (d[25] <0.0078125009313225746155 ? 
                   (d[9] <22.5 ? 
                     (d[64] <0.5 ? 
                        (d[9] <15.5 ? 1.000000f : 0.000000f)
                     : 0.000000f)
                   : 0.000000f)
                : 0.000000f)
             : 0.000000f))
        : 0.555555582046508789062);
    return pred;
  }
}
