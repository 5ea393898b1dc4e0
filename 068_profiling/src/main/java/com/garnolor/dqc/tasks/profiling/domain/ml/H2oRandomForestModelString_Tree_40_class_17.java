/*
 * Evaluates one fixed decision tree over d using numeric thresholds plus an equality test on d[6],
 * and returns a leaf of 0, 0.5 or 1 as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_40_class_17 {
  static final double score0(double[] d) {
    // Everything hinges on d[29]: at or above about 0.00098, or NaN, it returns 0 at once.
    // Example: d[29] = 0, d[37] = 800, d[6] = 16 and d[1] = 900 reach the d[1] < 856.5 test, fail
    // it and return 1.
    double pred =
        (d[29] <0.00097656261641532182693 ? 
           (d[37] <703.5 ? 
              (d[13] <0.5 ? 
                 (d[30] <0.992187619209289550781 ? 0.000000f : 
                   (d[63] <0.5 ? 
                      (d[80] <0.5 ? 
                         (d[43] <99.285720825195312 ? 0.000000f : 
                           (d[1] <386.5 ? 
                             (d[30] <0.998632907867431640625 ? 0.000000f : 
                               (d[6] <6.5 ? 0.000000f : 1))
                            : 0.000000f))
                      : 0.000000f)
                   : 0.000000f))
              : 1)
           : 
             (d[37] <921.5 ? 
                (d[6] <17.5 ? 
                   (d[6] !=16.0 ? 
                      (d[2] <892.5 ? 0.000000f : 0.500000f)
                   : 
                     (d[1] <856.5 ? 
                       (d[77] <0.5 ? 0.000000f : 1)
                      : 1))
                : 0.000000f)
             : 
               (d[77] <0.5 ? 
                  (d[2] <2902.0 ? 
                     (d[28] <0.500000059604644775391 ? 
                        (d[42] <93.859649658203125 ? 0.000000f : 1)
                     : 0.000000f)
                  : 0.000000f)
               : 1)))
        : 0.000000f);
    return pred;
  }
}
