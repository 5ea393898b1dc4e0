/*
 * Evaluates one decision tree and returns the leaf value. data[6] == 8 sends the row to a data[2]
 * split. Otherwise data[56] and three nested bitset tests on data[47], data[48] and data[49]
 * choose the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_55_class_2 {
  static final double score0(double[] data) {
    // Example: data[6]=8 with data[2]=100 returns 0.07169212, and data[6]=5 with data[56]=1
    // returns 0.09571139. With data[56]=0, a data[47] code in GRPSPLIT0 (offset 18) returns
    // 0.09435156.
    double pred = (data[6] != 8.0f ?
                    (data[56] < 0.5f ?
                      (!GenModel.bitSetContains(GRPSPLIT0, 18, (int) data[47])) ?
                        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) ?
                          (data[39] < 12.5f ? -0.09566115f :
                          -0.09575591f) :
                          (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[49])) ? -0.09567104f :
                        0.07410993f :
                        0.09435156f :
                        0.09571139f) : (data[2] < 83.5f ? -0.09568187f :
                    0.07169212f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{49,-80,7,6};
  public static final byte[] GRPSPLIT1 = new byte[]{-1,95,-5,-2,1};
  public static final byte[] GRPSPLIT2 = new byte[]{73,58,-19,102,2};
}
