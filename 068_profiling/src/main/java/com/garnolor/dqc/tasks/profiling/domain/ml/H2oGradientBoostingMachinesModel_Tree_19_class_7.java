/*
 * Scores one row with a single tree whose root checks for exact equality, so only data[6] equal to
 * 15.0 takes the constant 0.09542952 branch, and NaN, being unequal to everything, goes down the
 * main branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_19_class_7 {
  static final double score0(double[] data) {
    // Example: data[6]=3, data[23]=0.99, data[27]=0.1 and data[14]=0.2 fail the 0.985… test and
    // then pass both lower ones, so the result is 0.10534528.
    double pred = (data[6] != 15.0 ? (data[23] < 0.9853516817092896 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? (data[5] < 15.226545333862305 ? (data[5] < 8.141609191894531 ? -0.09606831f : -0.09632653f) : (data[95] < 0.5 ? -0.09594855f : -0.095756836f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[32]) ? -0.09581884f : -0.09578133f) : -0.09574404f)) : (data[27] < 0.1835937649011612 ? (data[14] < 0.2382812798023224 ? 0.10534528f : -0.09608106f) : (data[8] < 20.0 ? (data[50] < 0.5 ? -0.09617574f : -0.09578256f) : -0.09987544f))) : 0.09542952f);
    return pred;
  }
  /**
   * GRPSPLIT2 is the one set in this class that tests data[32] rather than data[31].
   */
  public static final byte[] GRPSPLIT0 = new byte[] {-1,-25,-1,-10,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT1 = new byte[] {53,-8,-128,82,2,-124,14,72,-114,11};
  public static final byte[] GRPSPLIT2 = new byte[] {61,-14,-1,-21,-81,-1,122,-1,-3,-18,15};
}
