/*
 * Evaluates one fixed decision tree over d using numeric threshold splits only, and returns the
 * leaf reached, 0, 0.5 or 1, as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_40_class_16 {
  static final double score0(double[] d) {
    // Example: d[5] = 3 and d[29] = 0.2 take both left branches, and d[5] < 3.466 gives 1; a NaN
    // at any test falls to the right side.
    double pred =
        (d[5] <4.556636333465576171875 ? 
           (d[29] <0.5576172471046448 ? 
              (d[5] <3.4660272598266601562 ? 1 : 
                (d[85] <0.5 ? 
                  (d[27] <0.49218755960464477539 ? 0.000000f : 1)
                 : 0.000000f))
           : 0.000000f)
        : 
          (d[28] <0.988281369209289550781 ? 0.000000f : 
            (d[5] <10.208127021789550781 ? 1 : 
              (d[12] <1.5 ? 
                 (d[39] <17.5 ? 
                    (d[0] <416.0 ? 
                       (d[26] <0.10000000894069672 ? 
                          (d[13] <0.5 ? 
                             (d[21] <0.40000003576278687 ? 0.500000f : 
                               0.000000f)
 : 0.000000f)
                       : 0.000000f)
 : 0.000000f)
                 : 0.000000f)
               : 0.000000f))));
    return pred;
  }
}
