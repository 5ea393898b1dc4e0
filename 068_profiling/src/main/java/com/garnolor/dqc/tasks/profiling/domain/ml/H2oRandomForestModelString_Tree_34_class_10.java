/*
 * Tree split at data[9] < 37.5. The low side gives 0.074074075 only for data[9] in [14.5, 15.5)
 * with data[27] at least about 0.998, data[12] < 1.5 and data[28] >= 0.5, and 0.0 otherwise. The
 * high side tests data[8], data[29], data[30], data[37] and data[12].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_34_class_10 {
  static final double score0(double[] data) {
    double pred =      (data[9] < 37.5F ?
                (data[27] < 0.9980469942092896 ? 0.0F :
                  (data[12] < 1.5F ?
                    (data[9] < 15.5F ?
                      (data[28] < 0.5000000596046448 ? 0.0F : (data[9] < 14.5F ? 0.0F : 0.074074075F)) : 0.0F) : 0.0F)) :
                (data[8] < 13.0F ?
                  (data[29] < 0.01562500186264515 ? (data[30] < 0.5312500596046448 ? 0.0F : 1.0F) : 0.0F) :
                  (data[30] < 0.5742188096046448 ? 0.0F :
                    (data[37] < 79.5F ? 1.0F :
                      (data[37] < 317.5F ? (data[12] < 4.5F ? 1.0F : 0.0F) : 0.0F)))));
    return pred;
  }
}
