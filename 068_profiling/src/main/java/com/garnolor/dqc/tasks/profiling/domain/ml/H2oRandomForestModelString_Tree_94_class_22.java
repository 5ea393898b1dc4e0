/*
 * Numeric-only decision tree: data[26] under 0.9097 scores 0.0, and otherwise data[4] >= 1627.5 or
 * data[6] >= 57.5 scores 1.0. The remaining rows reach 1.0 only with data[16] < 0.0273, data[50] <
 * 0.5 and data[24] >= 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_94_class_22 {
  static final double score0(double[] data) {
    double pred = (data[26] < 0.9096680879592896) ?
            (0.0F) :
            (data[4] < 1627.5) ?
                    (data[6] < 57.5) ?
                            (data[16] < 0.0273437537252903) ?
                                    (data[50] < 0.5) ?
                                            (data[24] < 0.5000000596046448) ?
                                                    (0.0F) :
                                                    (1.0F) :
                                            (0.0F) :
                                    (0.0F) :
                    (1.0F) :
            (1.0F);
    return pred;
  }
}
