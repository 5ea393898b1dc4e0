/*
 * Evaluates one decision tree whose root and final branch both test the code in data[44], against
 * GRPSPLIT0 and GRPSPLIT3. Between them, non-members pass through data[10], data[5], data[4] and
 * data[37] thresholds, plus bitset tests on data[47] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_55_class_8 {
  static final double score0(double[] data) {
    // Example: a data[44] code in GRPSPLIT0 returns 0.09565911 if GRPSPLIT3 also contains it, else
    // 0.095656656. Otherwise, data[10]=2 with data[37]=1000 returns -0.0956624.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])) ?
                    (data[10] != 2.0f ?
                      (data[5] < 15.226545333862305 ?
                        (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])) ?
                          (data[8] < 7.5f ? -0.09565793f :
                          -0.09566061f) :
                          ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])) ? -0.09565553f :
                        -0.09565385f) :
                        (data[4] < 4273.5f ?
                          (data[37] < 937.5f ? -0.09565298f :
                          -0.095652506f) :
                          -0.09565626f)) :
                        (data[37] < 937.5f ? -0.095655866f :
                        -0.0956624f)) :
                      (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[44])) ? 0.095656656f :
                        0.09565911f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0,-50,7,0};
  public static final byte[] GRPSPLIT1 = new byte[]{-81,-5,-37,127,-1,15};
  public static final byte[] GRPSPLIT2 = new byte[]{-1,-41,119,127};
  /**
   * Read only for data[44] codes that GRPSPLIT0 contains; it chooses between two nearly equal
   * positive leaves.
   */
  public static final byte[] GRPSPLIT3 = new byte[]{0,-58,4,0};
}
