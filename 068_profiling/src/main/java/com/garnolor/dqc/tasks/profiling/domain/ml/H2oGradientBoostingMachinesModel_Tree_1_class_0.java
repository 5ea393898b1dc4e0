/*
 * Scores a row with one tree in which the three positive leaves sit on early exits and every
 * deeper leaf is near -0.099.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_1_class_0 {
  static final double score0(double[] data) {
    // Order matters for the result: data[47] inside GRPSPLIT0 returns 0.3123416, data[10] at or
    // above 2.5 returns 0.38487905, and data[7] at or above 3.4232959… returns 0.20923412.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[10] < 2.5 ? (data[7] < 3.4232959747314453 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09934845f : -0.09894819f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? -0.098731354f : -0.09854969f)) : 0.20923412f) : 0.38487905f) : 0.3123416f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,33,0,58};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-17,-65,-42,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT2 = new byte[] {63,-1,-73,126,-2,31};
  public static final byte[] GRPSPLIT3 = new byte[] {61,-20,-96,-46,31,-124,15,74,14,27,2};
}
