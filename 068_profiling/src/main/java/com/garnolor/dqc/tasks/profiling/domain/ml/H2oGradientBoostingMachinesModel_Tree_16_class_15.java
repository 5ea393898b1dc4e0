/*
 * Maps one feature row to a single leaf value by walking a fixed binary decision tree. Each inner
 * node either compares a column with a constant or asks GenModel.bitSetContains whether the
 * truncated value of column 47 or 49, minus the given offset, indexes a set bit in one of the
 * static byte arrays.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_15 {

  /**
   * Example: with column 47 outside GRPSPLIT0, data[3] = 700 fails the 695.5 test and returns
   * 0.113486774, widened from float to double.
   */
  static final double score0(double[] data) {
    double pred =
        !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
            ? ((data[3] < 695.5)
                ? ((data[22] < 0.0012361551634967327)
                    ? ((data[10] < 1.5)
                        ? ((data[12] < 3.5) ? -0.09647409f : 0.0632535f)
                        : (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])
                            ? -0.1077152f
                            : -0.09606093f))
                    : -0.102779835f)
                : 0.113486774f)
            : ((data[7] < 1.9569145441055298)
                ? ((data[39] < 12.5)
                    ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])
                        ? -0.09587715f
                        : -0.09601116f)
                    : -0.0965957f)
                : 0.054026436f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {0, 0, 32, 1};
  public static final byte[] GRPSPLIT1 = {127, 119, -1, -1, -1, 15};
  public static final byte[] GRPSPLIT2 = {-5, -5, -1, 0};
}
