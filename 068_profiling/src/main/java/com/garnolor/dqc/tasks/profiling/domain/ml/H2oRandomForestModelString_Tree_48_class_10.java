/*
 * Scores one decision tree and returns 0.0 or 1.0. A 1.0 leaf can only be reached when data[27] is
 * not below 0.99902, data[1] is below 277.5, data[55] is below 0.5 and the truncated data[49] is
 * in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_48_class_10 {
  static final double score0(double[] data) {
    // Inside that branch, data[1] splits again at 127.5. For example, data[1]=200 goes on to test
    // data[23] and then data[12].
    double pred = (data[27] < 0.9990235567092896) ?
        0.0f:
        ((data[1] < 277.5) ?
          ((data[55] < 0.5) ?
            ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ?
              ((data[1] < 127.5) ?
                ((data[25] < 0.2187500298023224) ?
                  ((data[23] < 0.07500000298023224) ?
                    0.0f:
                    1.0f):
                  0.0f):
                ((data[23] < 0.3281250298023224) ?
                  ((data[12] < 4.5) ?
                    1.0f:
                    0.0f):
                  1.0f)):
              0.0f):
            0.0f):
          0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1 ,0 ,0 ,0};
}
