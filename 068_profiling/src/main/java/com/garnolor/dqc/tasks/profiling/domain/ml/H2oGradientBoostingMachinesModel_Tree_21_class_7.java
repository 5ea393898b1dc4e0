/*
 * Evaluates one hard-coded decision tree. A data[67] at or above 0.5 returns 0.080290414.
 * Otherwise a data[23] split leads either to bit-set tests on data[31] and data[32] with data[5]
 * and data[95] thresholds, or to thresholds on slots 27, 9, 1 and 50.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_7 {
  static final double score0(double[] data) {
    // For example, data[67]=0, data[23]=1.0, data[27]=0.1 and data[9]=40 give 0.06333334.
    double pred = ((data[67] < 0.5) ? ((data[23] < 0.9853516817092896) ? ((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) ? ((data[5] < 15.226545333862305) ? ((data[5] < 8.141609191894531) ? -0.0959766f : -0.0961984f) : ((data[95] < 0.5) ? -0.095871106f : -0.09572369f)) : ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])) ? ((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[32])) ? -0.0957683f : -0.095740385f) : -0.09571243f)) : ((data[27] < 0.1796875149011612) ? ((data[9] < 35.5) ? 0.092545435f : 0.06333334f) : ((data[1] < 414.5) ? -0.096731156f : ((data[50] < 0.5) ? -0.0959935f : -0.09574127f)))) : 0.080290414f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {-1,-25,-9,-10,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT1 = {53,-8,-112,82,2,-124,14,72,-114,11};
  public static final byte[] GRPSPLIT2 = {61,-14,-17,-5,-17,-1,122,-1,-3,-18,15};
}
