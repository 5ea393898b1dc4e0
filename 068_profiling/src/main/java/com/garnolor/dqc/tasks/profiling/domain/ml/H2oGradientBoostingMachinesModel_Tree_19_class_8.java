/*
 * Scores a row with one tree whose root is a set test with offset 26 on data[31]. Rows inside
 * GRPSPLIT0 get one of two positive leaves, decided by a second offset-26 test against GRPSPLIT6.
 * All other rows land on negative leaves near -0.096, chosen by tests on data[1], data[4],
 * data[5], data[41], data[33] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_19_class_8 {
  static final double score0(double[] data) {
    // Example: data[31] outside GRPSPLIT0, data[47] inside GRPSPLIT1 and data[1]=100, which is
    // below 111.5, give -0.095745996. A data[31] inside both GRPSPLIT0 and GRPSPLIT6 gives
    // 0.09886404.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? (data[5] < 15.226545333862305 ? (data[41] < 17.5 ? -0.09626305f : -0.09602919f) : (data[5] < 43.23505783081055 ? -0.09598344f : -0.095761016f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[33]) ? -0.09580662f : -0.095781974f) : -0.095743395f)) : (data[1] < 111.5 ? -0.095745996f : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47]) ? -0.09578501f : (data[4] < 922.5 ? -0.09577657f : -0.095763184f)))) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 26, (int) data[31]) ? 0.09874535f : 0.09886404f));
    return pred;
  }
  /**
   * GRPSPLIT0 and GRPSPLIT6 share offset 26, so both receive the same cast value of data[31].
   */
  public static final byte[] GRPSPLIT0 = new byte[] {3,0,6,0,0,0,56,1};
  public static final byte[] GRPSPLIT1 = new byte[] {-97,-80,66,63,-1,15};
  public static final byte[] GRPSPLIT2 = new byte[] {-3,-25,-1,-10,-2,-1,-2,-1,-1,-2,1};
  public static final byte[] GRPSPLIT3 = new byte[] {53,-4,-128,-34,31,-100,15,74,-114,-5};
  public static final byte[] GRPSPLIT4 = new byte[] {-109,-72,-82,-1,-17,-65,-65,-25,-1,7};
  public static final byte[] GRPSPLIT5 = new byte[] {-5,-37,127,-6,-81,3};
  /**
   * Only the root-side positive branch reads GRPSPLIT6.
   */
  public static final byte[] GRPSPLIT6 = new byte[] {3,0,2,0,0,0,8};
}
