/*
 * Scores a row of doubles with a fixed tree of tests on fields 6, 10, 37, 48 and 55, returning the
 * chosen leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_1 {
  /**
   * Read with offset 5 against the truncated code of field 48.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {-127, 88, 119, 10};

  static final double score0(double[] data) {
    double pred = (data[6] != 10.0d)
        ?
            (GenModel.bitSetContains(GRPSPLIT0, 5, (int) data[48]))
            ? 0.09238018f
            :
                (data[55] < 0.5d)
                ?
                    (data[10] != 2.0d)
                    ?
                        (data[37] < 4916.5d)
                        ? -0.013483058f
                        : -0.09565507f
                    : -0.0956542f
                : -0.09565412f
        : 0.03352239f;
    return pred;
  }
}
