/*
 * Computes one decision tree's output from numeric splits alone. When data[10] == 2.0 the result
 * always ends near -0.0957, with data[39] compared against 7.0 choosing the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_88_class_12 {
  static final double score0(double[] data) {
    // Positive results need data[37] >= 722.5; for example, data[8] = 40.0 with data[4] = 500.0
    // gives about 0.0957.
    double pred =      (data[10] != 2.0
        ? (data[37] < 722.5
          ? (data[26] < 0.7597657442092896
            ? (data[71] < 0.5
              ? (data[41] < 17.5
                ? -0.09565225f
                : -0.09565228f)
              : (data[37] < 57.5
                ? -0.095652215f
                : -0.0956526f))
            : -0.09565348f)
          : (data[8] < 33.5
            ? (data[2] < 4997.5
              ? (data[5] < 26.540517807006836
                ? -0.095652185f
                : 0.060871910f)
              : -0.09565221f)
            : (data[4] < 960.5
              ? 0.095652655f
              : 0.029459655f)))
        : (data[39] < 7.0
          ? -0.09565252f
          : -0.095652305f));
    return pred;
  }
}
