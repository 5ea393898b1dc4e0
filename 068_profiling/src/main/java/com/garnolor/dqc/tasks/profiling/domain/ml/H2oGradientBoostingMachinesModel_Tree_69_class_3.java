/*
 * Walks one fixed decision tree over fdata and returns its leaf value, with GRPSPLIT0 as the
 * category set tested against fdata[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_3 {
  static final double score0(double[] fdata) {
    // fdata[9]=60 gives 0.07480777, while a NaN fdata[9] fails both comparisons and gives
    // -0.09568328.
    double pred = (double)(fdata[9] < 47.5  ? fdata[24] < 0.0712890699505806  ? fdata[9] < 41.5  ? fdata[21] < 0.8828126192092896  ? !GenModel.bitSetContains(GRPSPLIT0, 3, (int) fdata[47])  ? -0.095653415F : 0.08565537F : -0.09570229F : -0.09571798F : 0.08865599F : fdata[9] < 98.0  ? 0.07480777F : -0.09568328F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { (byte)33, (byte)48, (byte)-48, (byte)-31, (byte)-65, (byte)3 };
}
