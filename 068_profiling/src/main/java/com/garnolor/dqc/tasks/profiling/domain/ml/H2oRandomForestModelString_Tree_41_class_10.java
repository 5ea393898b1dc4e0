/*
 * Evaluates one fixed decision tree over d with threshold splits and one equality test, and
 * returns 0 or 1 as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_41_class_10 {
  static final double score0(double[] d) {
    // Only d[6] equal to 38 reaches the d[26] test. Otherwise d[2] at or above 279.5 gives 0, and
    // a smaller d[2] splits again at 179.5 into two chains of tests on d[9], d[27], d[23] and
    // d[29].
    double pred =
        (d[6] !=38.0 ? 
           (d[2] <279.5 ? 
              (d[2] <179.5 ? 
                 (d[9] <11.5 ? 0.000000f : 
                   (d[27] <0.984375119209289550781 ? 0.000000f : 
                     (d[23] <0.921875119209289550781 ? 0.000000f : 
                      1.000000f))) : 
                   (d[29] <0.019531251862645149231 ? 
                     (d[23] <0.3750000596046447754 ? 
                        (d[9] <44.5 ? 
                           (d[27] <0.98756766319274902344 ? 0.000000f : 
                            1.000000f) : 
                           0.000000f)
                     : 1.000000f)
                   : 0.000000f))
              : 0.000000f)
           : 
             (d[26] <0.296875029802322387695 ? 0.000000f : 1.000000f));
    return pred;
  }
}
