/*
 * Walks a fixed decision tree rooted at a data[37] < 966.5 test and returns the leaf value. Three
 * of its four bitsets test the same code in data[48] in sequence. Each deeper test is reached only
 * when the previous bitset contains the code. GRPSPLIT3 is read against data[47] instead.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_55_class_14 {
  static final double score0(double[] data) {
    // Example: data[37]=100 and data[10]=1, with a code in GRPSPLIT0 but not in GRPSPLIT1, gives
    // exactly 0.0f. data[37]=1000 with data[1]=500 gives 0.034691624. data[10] is compared with !=
    // 2.0, so NaN counts as not equal and takes the first branch.
    double pred = data[37] < 966.5f ?
                    (data[10] != 2.0f ?
                    (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ?
                      (data[39] < 40.5f ?
                        (data[39] < 33.5f ? -0.063871615f :
                        0.09653749f) : (data[37] < 60.5f ? -0.09586862f :
                      0.011453024f)) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) ? 0.0f :
                        (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])) ? -0.09570272f :
                      0.07027517f : -0.097265854f) :
                      (data[1] < 997.5f ? 0.034691624f :
                      (data[27] < 0.011718750931322575 ? -0.07037819f :
                      (data[2] < 2893.0f ?
                        (data[8] < 14.5f ? -0.0956532f :
                        -0.0956526f) :
                        (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])) ? -0.09567637f :
                      -0.09567447f)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{20,-61,-43,-65};
  public static final byte[] GRPSPLIT1 = new byte[]{125,-33,-43,-65};
  public static final byte[] GRPSPLIT2 = new byte[]{-66,-17,-22,31};
  /**
   * Tested against data[47] only on the path data[37] >= 966.5, data[1] >= 997.5, data[27] >=
   * 0.0117 and data[2] >= 2893.
   */
  public static final byte[] GRPSPLIT3 = new byte[]{-2,-9,-1,23};
}
