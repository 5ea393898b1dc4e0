/*
 * Scores one decision tree over a feature row and returns 0.0 or 1.0. It splits first on data[0]
 * at 4040.5 and then mainly on data[5].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_47_class_6 {
  static final double score0(double[] data) {
    // The two nested data[9] tests act as one cut at 46.5: for example, 45 gives 1.0 and 47 gives
    // 0.0.
    double pred = (data[0] < 4040.5) ?
        ((data[5] < 20.561500549316406) ?
          0.0f:
          ((data[21] < 0.6875001192092896) ?
            0.0f:
            ((data[9] < 44.5) ?
              1.0f:
              ((data[9] < 46.5) ?
                1.0f:
                0.0f)))):
        ((data[5] < 23.22897720336914) ?
          0.0f:
          ((data[24] < 0.5000000596046448) ?
            1.0f:
            0.0f));
    return pred;
  }
}
