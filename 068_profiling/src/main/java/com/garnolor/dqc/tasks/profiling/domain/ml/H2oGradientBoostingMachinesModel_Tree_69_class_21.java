/*
 * Walks one fixed decision tree over fdata and returns the float value of the leaf it reaches,
 * widened to double. The two byte arrays serve as category sets for its membership tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_21 {
  static final double score0(double[] fdata) {
    // Trace: fdata[48] in GRPSPLIT0, fdata[9]=20, fdata[39]=40, fdata[41]=10 and fdata[7]=0.5
    // yield 0.09155855.
    double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) fdata[48])  ? -0.09574094F : fdata[9] < 9.5  ? fdata[39] < 49.5  ? fdata[37] < 40.5  ? !GenModel.bitSetContains(GRPSPLIT1, 4, (int) fdata[31])  ? -0.095653124F : -0.095652245F : -0.09565486F : -0.09631748F : fdata[39] < 37.5  ? fdata[39] < 29.5  ? fdata[71] < 0.5  ? -0.09565806F : 0.031452447F : -0.09610621F : fdata[41] < 49.5  ? fdata[7] < 1.0863542556762695  ? 0.09155855F : -0.09567168F : -0.033127356F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { (byte)-1, (byte)63, (byte)-1, (byte)-2, (byte)1 };
  public static final byte[] GRPSPLIT1 = { (byte)-9, (byte)-1, (byte)-6, (byte)-1, (byte)-5, (byte)-1, (byte)-17, (byte)-9, (byte)-2, (byte)111 };
}
