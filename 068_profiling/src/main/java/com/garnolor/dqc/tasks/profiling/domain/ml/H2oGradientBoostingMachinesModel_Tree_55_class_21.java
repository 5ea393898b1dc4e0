/*
 * Scores one decision tree built almost entirely from repeated data[39] thresholds, with no
 * bitsets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_55_class_21 {
  static final double score0(double[] data) {
    // Example: data[41]=2 returns 0.07124362. Otherwise, data[39]=30 falls in [25.5, 40.5) and
    // returns -0.09651217, while data[39]=400 returns 0.07524871.
    double pred = (data[41] != 2.0f ?
                    (data[39] < 337.0f ?
                      (data[39] < 86.5f ?
                        (data[39] < 40.5f ?
                          (data[39] < 25.5f ? -0.04992237f :
                          -0.09651217f) :
                          (data[39] < 47.5f ? 0.062017415f :
                        0.008312113f)) :
                        (data[27] < 0.7656251192092896 ? -0.09712287f :
                        -0.095659345f)) :
                      0.07524871f) : 0.07124362f);
    return pred;
  }
}
