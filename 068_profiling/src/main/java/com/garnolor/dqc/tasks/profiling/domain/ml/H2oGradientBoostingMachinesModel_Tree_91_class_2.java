/*
 * Chooses a leaf value for a row of doubles using threshold tests on fields 25, 39 and 56 and two
 * bit-set lookups on the truncated code of field 49.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_91_class_2 {
  public static final byte[] GRPSPLIT0 = new byte[] {0, 16, 0, 0};
  /**
   * Read with offset 12, so GenModel.bitSetContains subtracts 12 from the field 49 code before
   * finding its bit; GRPSPLIT0 uses offset 0 on the same field.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {-93, 68, 104};

  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]))
        ?
            (data[56] < 0.5d)
            ?
                (!GenModel.bitSetContains(GRPSPLIT1, 12, (int) data[49]))
                ?
                    (data[25] < 0.0312500037252903d)
                    ?
                        (data[39] < 48.5d)
                        ? -0.05326991f
                        : -0.095654875f
                    :
                        (data[25] < 0.1372070461511612d)
                        ? 0.05980973f
                        : -0.09565234f
                : 0.09478862f
            : 0.0956547f
        : 0.048857335f;
    return pred;
  }
}
