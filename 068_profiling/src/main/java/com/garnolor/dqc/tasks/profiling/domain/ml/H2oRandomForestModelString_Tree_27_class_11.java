/*
 * One tree of threshold tests returning 0.0 or 1.0; rows with data[4] below 569.5, or data[30]
 * below about 0.96, score 0.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_27_class_11 {
  static final double score0(double[] data) {
    // When data[1] is below 997.5, the != test gives 1.0 only if data[9] equals 15 exactly.
    double pred = (data[4] <  569.5 ? 0.0f :(data[30] <  0.9599610567092896 ? 0.0f :(data[1] <  997.5 ?(data[9] !=  15.0 ? 0.0f : 1.0f ):(data[11] <  9.5 ?(data[11] <  7.5 ? 0.0f : 1.0f ):(data[43] <  92.85714721679688 ?(data[77] <  0.5 ?(data[28] <  0.5000000596046448 ? 0.0f : 1.0f ): 0.0f ): 0.0f )))));
    return pred;
  }
}
