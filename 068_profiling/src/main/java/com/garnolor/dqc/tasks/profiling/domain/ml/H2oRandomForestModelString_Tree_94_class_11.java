/*
 * Numeric-only decision tree whose single 1.0 leaf sits six tests deep; every other path returns
 * 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_11 {
  static final double score0(double[] data) {
    // Example: data[25] = 0, data[29] = 0, data[37] = 1000, data[16] = 0, data[26] = 0.2 and
    // data[28] = 0.7 yield 1.0. Raising data[25] to 0.001 returns 0.0 at once.
    double pred = (data[25] < 0.0009765626164153218) ?
            (data[29] < 0.006835938431322575) ?
                    (data[37] < 937.5) ?
                            (0.0F) :
                            (data[16] < 0.007812500931322575) ?
                                    (data[26] < 0.5000000596046448) ?
                                            (data[28] < 0.5000000596046448) ?
                                                    (0.0F) :
                                                    (1.0F) :
                                            (0.0F) :
                                    (0.0F) :
                    (0.0F) :
            (0.0F);
    return pred;
  }
}
