/*
 * Scores a row with one tree that splits first on data[26]. Low values go through set tests on
 * data[31], data[34] and data[47]. High values go through numeric tests on data[26], data[37] and
 * data[4].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_1_class_10 {
  static final double score0(double[] data) {
    // Example: data[26]=0.5 lies between 0.184… and 0.9099…, so it returns 0.35951328. At or above
    // 0.9099…, data[37] below 526 returns 0.073559806. With low data[26] and data[47] inside
    // GRPSPLIT0, data[50] below 0.5 gives 0.14033702.
    double pred = (data[26] < 0.1840820610523224 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.09934845f : -0.09902474f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 2, (int) data[34]) ? -0.0987381f : -0.09864705f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? (data[5] < 16.43212890625 ? -0.09873563f : -0.09870027f) : -0.098571345f)) : (data[50] < 0.5 ? 0.14033702f : -0.098737806f)) : (data[26] < 0.9099622964859009 ? 0.35951328f : (data[37] < 526.0 ? 0.073559806f : (data[4] < 959.5 ? -0.09910976f : -0.098703735f))));
    return pred;
  }
  /**
   * GRPSPLIT0, GRPSPLIT1, GRPSPLIT3 and GRPSPLIT5 all test data[47], with offsets 0, 1, 0 and 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,16,0};
  public static final byte[] GRPSPLIT1 = new byte[] {-97,-68,74,63,-65,15};
  public static final byte[] GRPSPLIT2 = new byte[] {-3,-17,-65,-42,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT3 = new byte[] {63,-1,-73,126,-2};
  public static final byte[] GRPSPLIT4 = new byte[] {-79,53,-70,57,-35,60,-1,-65,-3,57};
  public static final byte[] GRPSPLIT5 = new byte[] {-55,-121,-5,-59,-5,28};
}
