/*
 * Evaluates one decision tree using only numeric thresholds and one equality test, and returns the
 * leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_55_class_6 {
  static final double score0(double[] data) {
    // Example: data[37]=5000 returns 0.07802238, and data[37]=10, data[9]=10, data[21]=0.9 returns
    // 0.095783785. A NaN in data[37] fails the < test and also yields 0.07802238.
    double pred = (data[37] < 4995.0f ?
                    (data[9] < 47.5f ?
                    (data[21] < 0.8847657442092896 ?
                      (data[20] < 0.0664062574505806 ?
                      (data[10] != 2.0f ? -0.09565836f :
                      -0.095660135f) :
                      -0.09574319f) :
                      0.095783785f) :
                      (data[24] < 0.1992187798023224 ?
                      -0.095746405f :
                      -0.09565239f)) :
                      0.07802238f);
    return pred;
  }
}
