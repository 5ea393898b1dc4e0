/*
 * Evaluates one fixed decision tree with numeric thresholds only; it returns 0 whenever d[29] is
 * below about 0.994 and 1 whenever d[29] passes and d[57] is not below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_40_class_2 {
  static final double score0(double[] d) {
    double pred =
        (d[29] <0.99414074420928955078 ? 0.000000f : 
           (d[57] <0.5 ? 
              (d[22] <0.0082822395488619804382 ? 
                 (d[3] <47261.0 ? 
                    (d[56] <0.5 ? 0.000000f : 1)
                 : 1)
              : 
                (d[59] <0.5 ? 
                   (d[23] <0.015625001862645149231 ? 1 : 0.000000f)
                : 0.000000f))
           : 1));
    return pred;
  }
}
