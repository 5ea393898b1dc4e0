/*
 * Scores 1.0 when data[9] < 17.5 and either data[26] is at least about 0.5, or data[8] >= 16.5
 * with data[12] < 1.5 and data[37] < 937.5; every other row gets 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_34_class_13 {
  static final double score0(double[] data) {
    double pred =      (data[9] < 17.5F ?
                (data[26] < 0.5000000596046448 ?
                  (data[8] < 13.5F ? 0.0F :
                    (data[12] < 1.5F ?
                      (data[8] < 16.5F ? 0.0F :
                        (data[37] < 937.5F ? 1.0F : 0.0F)) : 0.0F)) : 1.0F) : 0.0F);
    return pred;
  }
}
