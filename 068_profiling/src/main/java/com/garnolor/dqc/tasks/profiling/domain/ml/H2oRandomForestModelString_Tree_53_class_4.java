/*
 * Scores one tree for one class through threshold, equality and bitset tests, with leaves 0, 1 and
 * 0.6666667.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_53_class_4 {
  static final double score0(double[] data) {
    // The first test uses != rather than <: column 12 equal to exactly 7.0 skips the tree and
    // returns 1 when column 6 is below 23. Likewise, column 10 equal to exactly 2.0 jumps to a
    // single column 11 test. The fractional leaf 0.6666667 needs hits in GRPSPLIT1, GRPSPLIT2 and
    // GRPSPLIT3 on columns 44, 47 and 35.
    double pred = (float)(data[12] != 7.0f?(data[6] < 3.0f?(data[83] < 0.5f?(data[3] < 38.5f?(data[5] < 1.9406250715255737f?0.0f:(data[28] < 0.01668931171298027f?(data[27] < 0.5000000596046448f?(!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[33])))?0.0f:1.0f):0.0f):0.0f)):0.0f):1.0f):(data[10] != 2.0f?(data[40] < 6009.0f?(data[2] < 223.5f?(!(GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[44])))?0.0f:(data[29] < 0.8000000715255737f?0.0f:(!(GenModel.bitSetContains(GRPSPLIT2, 0, (int) (data[47])))?(data[12] < 5.0f?0.0f:1.0f):(!(GenModel.bitSetContains(GRPSPLIT3, 0, (int) (data[35])))?0.0f:0.6666667f)))):0.0f):(data[7] < 1.5029103755950928f?0.0f:1.0f)):(data[11] < 9.5f?0.0f:1.0f))):(data[6] < 23.0f?1.0f:0.0f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT1 = new byte[]{1,0,0,0};
  public static final byte[] GRPSPLIT2 = new byte[]{0,0,0,1};
  public static final byte[] GRPSPLIT3 = new byte[]{1,0,0,0};
}
