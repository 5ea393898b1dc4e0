/*
 * Evaluates one tree of plain numeric tests; it returns 1.0 whenever data[52] is at least 0.5, or
 * when data[53] is at least 0.5 under the data[39] < 3 branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_27_class_1 {
  static final double score0(double[] data) {
    double pred = (data[52] <  0.5 ?(data[39] <  3.0 ?(data[53] <  0.5 ?(data[5] <  15.226545333862305 ?(data[2] <  446.5 ? 0.0f :(data[55] <  0.5 ?(data[37] <  500.5 ?(data[12] <  1.5 ? 1.0f : 0.0f ): 0.0f ): 0.0f )): 0.0f ): 1.0f ): 0.0f ): 1.0f );
    return pred;
  }
}
