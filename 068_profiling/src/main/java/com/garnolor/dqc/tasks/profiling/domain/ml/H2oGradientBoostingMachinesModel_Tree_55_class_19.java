/*
 * Evaluates one decision tree whose root checks the data[49] code against a one-byte bitset at
 * offset 33; a member returns 0.095671386 straight away. Other rows pass through data[10], data[5]
 * and data[37] thresholds, with two more bitset tests on data[31] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_55_class_19 {
  static final double score0(double[] data) {
    // Example: data[10]=2 skips to the data[37] test, where 500 returns -0.095655866 and 1000
    // returns -0.09566241. With data[10]=1, data[5]=20 and data[4]=5000, the result is
    // -0.09565626.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])) ?
                    (data[10] != 2.0f ?
                      (data[5] < 15.226545333862305 ?
                        (data[37] < 79.5f ?
                          (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ? -0.09565416f :
                          -0.09565242f :
                          (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])) ? -0.09566058f :
                        -0.09565364f) :
                        (data[4] < 4273.5f ?
                          (data[37] < 937.5f ? -0.09565298f :
                          -0.095652506f) :
                          -0.09565626f)) :
                        (data[37] < 937.5f ? -0.095655866f :
                        -0.09566241f)) :
                        0.095671386f;
    return pred;
  }
  /**
   * The only bitset tested at the root; membership ends the whole tree.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{1};
  public static final byte[] GRPSPLIT1 = new byte[]{-7,-1,-1,-1,-1,-1,-1,-1,-1,-1,3};
  public static final byte[] GRPSPLIT2 = new byte[]{-65,-5,111,127,-1,15};
}
