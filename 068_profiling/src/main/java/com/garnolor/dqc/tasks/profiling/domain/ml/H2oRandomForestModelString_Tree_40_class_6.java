/*
 * Evaluates a small fixed decision tree over d with threshold splits only; d[5] below about 20.56
 * gives 0. The one fractional leaf, 0.21428572f, widens to a double with only float precision.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_40_class_6 {
  static final double score0(double[] d) {
    double pred =
        (d[5] <20.5615005493164062 ? 0.000000f : 
           (d[37] <966.5 ? 
              (d[65] <0.5 ? 0.000000f : 1.000000f)
           : 
             (d[66] <0.5 ? 
                (d[26] <0.500000059604644775391 ? 0.21428572f : 
                  0.000000f)
             : 1.000000f)));
    return pred;
  }
}
