/*
 * Scores one decision tree over a feature row and returns 0.0 or 1.0. One node tests whether the
 * truncated integer in data[48] is in GRPSPLIT0; every other node compares one column with a
 * threshold.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_47_class_5 {
  static final double score0(double[] data) {
    // On the right of the root, one path reads data[16] twice. A value below 0.0078 goes on to
    // data[28]; otherwise data[64] below 0.5 leads to a second cut on data[16] at 0.0308.
    double pred = (data[0] < 601.5) ?
        ((data[2] < 474.5) ?
          ((data[29] < 0.003906250465661287) ?
            ((data[10] < 0.5) ?
              1.0f:
              0.0f):
            0.0f):
          ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ?
            1.0f:
            0.0f)):
        ((data[5] < 15.226545333862305) ?
          0.0f:
          ((data[7] < 1.179367184638977) ?
            ((data[16] < 0.007812500931322575) ?
              ((data[28] < 0.2734375298023224) ?
                1.0f:
                0.0f):
              ((data[64] < 0.5) ?
                ((data[16] < 0.03082789108157158) ?
                  1.0f:
                  0.0f):
                1.0f)):
            0.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{16, 0 ,0 ,0};
}
