/*
 * Evaluates one decision tree and returns the leaf value. Unless data[6] equals 9, it checks the
 * code in data[47] and then the one in data[48] against two bitsets before the numeric splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_55_class_17 {
  static final double score0(double[] data) {
    // Example: data[6]=9 returns 0.023442835. Otherwise, a data[47] code outside GRPSPLIT0 with
    // data[7]=4 returns -0.09586244.
    double pred = (data[6] != 9.0f ?
                  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
                    (data[7] < 3.485917091369629 ?
                      (data[42] < 99.80812072753906 ?
                        (data[10] != 2.0f ? -0.035146337f :
                        -0.09570532f) :
                        -0.095688045f) :
                        -0.09586244f) :
                       (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) ? -0.07436418f :
                         (data[8] < 15.5f ? 0.09588148f :
                       0.0956611f) :
                       0.023442835f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{54,72,6,0};
  /**
   * Consulted only when GRPSPLIT0 contains the data[47] code; a member code in data[48] leads to
   * the data[8] split.
   */
  public static final byte[] GRPSPLIT1 = new byte[]{1,1,0,0};
}
