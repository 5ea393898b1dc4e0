/*
 * Scores a row with one tree whose right side uses the same tests and nearly identical leaves as
 * Tree_19_class_8. Only data[6] exactly equal to 29.0 short-circuits to 0.09892901.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_19_class_9 {
  static final double score0(double[] data) {
    // Example: data[6]=0, data[47] inside GRPSPLIT0 and data[1]=200 go on to GRPSPLIT4. A value
    // outside that set returns -0.09578502.
    double pred = (data[6] != 29.0 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (data[5] < 15.226545333862305 ? (data[41] < 17.5 ? -0.096263f : -0.09602914f) : (data[23] < 0.1875000298023224 ? -0.09603762f : -0.09591967f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[32]) ? -0.09580396f : -0.09578095f) : -0.0957434f)) : (data[1] < 111.5 ? -0.09574601f : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 2, (int) data[47]) ? -0.09578502f : (data[4] < 922.5 ? -0.09577656f : -0.095763184f)))) : 0.09892901f);
    return pred;
  }
  /**
   * Holds the same bytes as GRPSPLIT1 of Tree_19_class_8 and is used with the same offset, 1, on
   * data[47].
   */
  public static final byte[] GRPSPLIT0 = new byte[] {-97,-80,66,63,-1,15};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-25,-1,-10,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT2 = new byte[] {53,-4,-128,-46,31,-124,15,74,-114,27,2};
  public static final byte[] GRPSPLIT3 = new byte[] {61,-14,-1,-1,-65,-1,-1,-2,-1,127,9};
  public static final byte[] GRPSPLIT4 = new byte[] {-5,-37,127,-6,-81,3};
}
