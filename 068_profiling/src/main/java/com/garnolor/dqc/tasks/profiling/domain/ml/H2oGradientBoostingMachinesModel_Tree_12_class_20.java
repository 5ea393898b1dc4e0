/*
 * Scores a feature row with one fixed tree whose root tests the data[33] code against GRPSPLIT0 at
 * offset 16. Codes that GRPSPLIT0 contains are then split only by the data[35] code against
 * GRPSPLIT4 at offset 15, into two positive leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_20 {
  static final double score0(double[] data) {
    // On the other side, a data[22] of 0.0012053 or more, or NaN, ends at 0.054486714; smaller
    // values reach the bit-set tests on data[47].
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[33])) ?
        (data[22] < 0.001205251319333911) ?
          (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
            (data[1] < 937.5) ?
              (data[12] != 2.0) ?
                -0.09713518f :
                -0.09645952f :
              -0.09809752f :
            (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])) ?
              (data[2] < 4838.5) ?
                -0.09654472f :
                -0.09698398f :
              (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])) ?
                -0.096123904f :
                -0.09607019f :
          0.054486714f :
        (!GenModel.bitSetContains(GRPSPLIT4, 15, (int) data[35])) ?
          0.1083252f :
          0.11873348f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, -84, -35, -16, -37, 127, 120, 19};
  public static final byte[] GRPSPLIT1 = {63, 111, -73, -2, -1, 7};
  public static final byte[] GRPSPLIT2 = {127, -3, -26, 55, -1, 3};
  public static final byte[] GRPSPLIT3 = {-55, -75, -5, -5, 127, 5};
  public static final byte[] GRPSPLIT4 = {5, 116, 19, 0, 105, -85, 32};
}
