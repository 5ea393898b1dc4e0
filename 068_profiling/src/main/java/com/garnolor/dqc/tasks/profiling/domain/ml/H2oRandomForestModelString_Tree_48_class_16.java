/*
 * Scores one decision tree and returns 0.0, 1.0 or 0.7894737. The root tests whether the truncated
 * data[35] is in GRPSPLIT0 and returns 1.0 at once if it is. The other side mixes numeric cuts
 * with set tests on data[34] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_48_class_16 {
  static final double score0(double[] data) {
    // The 0.7894737 leaf needs data[2] below 809.5, data[71] below 0.5, data[34] outside
    // GRPSPLIT1, data[8] below 15.5, data[42] not below 92.708 and data[87] below 0.5.
    double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])) ?
        1.0f:
        ((data[2] < 809.5) ?
          ((data[71] < 0.5) ?
            ((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[34])) ?
              1.0f:
              ((data[8] < 15.5) ?
                ((data[42] < 92.70833587646484) ?
                  ((GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ?
                    1.0f:
                    0.0f):
                  ((data[87] < 0.5) ?
                    0.7894737f:
                    0.0f)):
                0.0f)):
            0.0f):
          0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-66 ,13 ,0 ,0};
  public static final byte[] GRPSPLIT1 = new byte[]{0 ,8 ,0 ,0};
  public static final byte[] GRPSPLIT2 = new byte[]{-128 ,0 ,8 ,0};
}
