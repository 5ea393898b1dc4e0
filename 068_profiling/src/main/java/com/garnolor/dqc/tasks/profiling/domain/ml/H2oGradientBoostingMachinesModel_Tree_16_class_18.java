/*
 * Returns one leaf value for a feature row from a small fixed decision tree. When data[82] is 0.5
 * or more, only data[29] decides: 0.10757479 below 0.0585937574505806, and 0.02864763 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_18 {

  static final double score0(double[] data) {
    double pred =
        ((data[82] < 0.5)
            ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                ? ((data[55] < 0.5)
                    ? ((data[16] < 0.0937500149011612)
                        ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[49])
                            ? -0.09152061f
                            : -0.016200755f)
                        : 0.05755641f)
                    : -0.107104935f)
                : 0.056916073f)
            : ((data[29] < 0.0585937574505806) ? 0.10757479f : 0.02864763f));
    return pred;
  }

  /**
   * The two tables are applied to columns 47 and 49, with offsets 0 and 1 respectively.
   */
  public static final byte[] GRPSPLIT0 = {0, 22, 0, 0};
  public static final byte[] GRPSPLIT1 = {-73, 123, -109, 105, 3};
}
