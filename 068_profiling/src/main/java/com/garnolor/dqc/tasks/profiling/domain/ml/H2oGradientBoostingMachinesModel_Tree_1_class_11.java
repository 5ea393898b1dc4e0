/*
 * Scores a row with one tree whose root puts data[47] values inside GRPSPLIT0 on two positive
 * leaves and all others on negative leaves near -0.099. The negative side chains set tests on
 * data[31], data[33], data[34], data[47] and data[48] with numeric tests on data[5], data[6],
 * data[8] and data[39].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_1_class_11 {
  static final double score0(double[] data) {
    // Inside GRPSPLIT0, data[50] below 0.5 gives 0.31602514, and any other value, NaN included,
    // gives 0.30687216. Outside it, a data[47] in GRPSPLIT1 but not GRPSPLIT6 with data[6]=10 and
    // data[8]=20 returns -0.0987403.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? (data[39] < 14.5 ? -0.099511124f : -0.099159785f) : (data[5] < 44.528106689453125 ? -0.0990176f : -0.098633185f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 2, (int) data[34]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[33]) ? -0.09874325f : -0.098726936f) : -0.09864705f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? (data[6] < 16.5 ? (data[8] < 15.0 ? -0.0987296f : -0.0987403f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[48]) ? -0.098711155f : -0.09869511f)) : -0.098571345f)) : (data[50] < 0.5 ? 0.31602514f : 0.30687216f));
    return pred;
  }
  /**
   * Several sets here match those of Tree_1_class_10 byte for byte, but each class holds its own
   * copy.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,16,0};
  public static final byte[] GRPSPLIT1 = new byte[] {-97,-68,74,63,-65,15};
  public static final byte[] GRPSPLIT2 = new byte[] {-3,-17,-65,-42,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT3 = new byte[] {63,-1,-73,126,-2};
  public static final byte[] GRPSPLIT4 = new byte[] {-79,53,-70,57,-35,60,-1,-65,-3,57};
  public static final byte[] GRPSPLIT5 = new byte[] {-33,-4,118,-66,-2,-1,-1,-1,-1,7};
  public static final byte[] GRPSPLIT6 = new byte[] {-55,-121,-5,-59,-61,28};
  public static final byte[] GRPSPLIT7 = new byte[] {126,-1,-2,111};
}
