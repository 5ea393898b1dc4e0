/*
 * Scores a feature row with a small binary decision tree and returns the leaf as a double. Two
 * leaves depend on set tests of the integer-cast data[49] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_82_class_4 {
  static final double score0(double[] data) {
    // With data[36]=1000 the result is 0.050879113 no matter what else the row holds. With
    // data[36]=500 and data[6]=2, it is 0.049771916.
    double pred = ((double) ((data[36] < 968.5)
        ? ((data[6] < 3.0)
          ? 0.049771916f
          : ((data[22] < 0.002843156922608614)
            ? ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]))
              ? 0.06860006f
              : ((GenModel.bitSetContains(GRPSPLIT1, 3, (int) data[47]))
                ? 0.09310576f
                : -0.0942686f))
            : 0.060400497f))
        : 0.050879113f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)-112, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)-128, (byte)-112, (byte)-64, (byte)3};
}
