/*
 * Scores a row with one tree whose root sends only data[6] exactly equal to 39.0 to the positive
 * leaves. There, data[37] below 917.5 gives 0.36003193, and anything else gives 0.30663157.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_1_class_12 {
  static final double score0(double[] data) {
    // One leaf is exactly 0.0. It is reached when data[6] is not 39.0, data[47] is in GRPSPLIT0
    // (offset 1) and data[47] is in neither GRPSPLIT5 nor GRPSPLIT6 (offset 0). Other paths read
    // data[8], data[31], data[33], data[35] and data[39].
    double pred = (data[6] != 39.0 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (data[39] < 14.5 ? -0.099511124f : -0.099159785f) : (data[8] < 15.5 ? -0.099057935f : -0.09882219f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 2, (int) data[33]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[35]) ? -0.09874117f : -0.09872653f) : -0.09864705f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? 0.0f : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47]) ? -0.0987403f : -0.09876414f)) : -0.098580174f)) : (data[37] < 917.5 ? 0.36003193f : 0.30663157f));
    return pred;
  }
  /**
   * data[47] is tested against GRPSPLIT0, 2, 5, 6 and 7, and GRPSPLIT0 is the only one of these
   * with offset 1.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {-97,-68,75,63,-65,15};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-17,-65,-42,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT2 = new byte[] {63,-1,-73,126,-2};
  public static final byte[] GRPSPLIT3 = new byte[] {-105,56,2,-68,-2,-69,-1,-1,-4,4};
  public static final byte[] GRPSPLIT4 = new byte[] {-17,-3,125,-9,-1,-1,-1,-1,127};
  public static final byte[] GRPSPLIT5 = new byte[] {-55,-121,-23,-59,-61,28};
  public static final byte[] GRPSPLIT6 = new byte[] {-1,-1,-10,-1,-1,15};
  public static final byte[] GRPSPLIT7 = new byte[] {-1,-1,-10,-1,-1,1};
}
