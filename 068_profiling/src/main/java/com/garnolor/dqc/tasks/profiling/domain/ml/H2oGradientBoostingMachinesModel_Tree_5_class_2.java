/*
 * Scores a feature row with one small fixed tree. A column 56 value at or above 0.5, or NaN,
 * returns 0.16184685 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_5_class_2 {
  /**
   * GRPSPLIT0 and GRPSPLIT2 are read with offsets 5 and 3, and GRPSPLIT1 with 0. A column 48 code
   * found in GRPSPLIT0 returns 0.28034395 without further tests.
   */
  static final double score0(double[] data) {
    double pred =  (data[56] < 0.5 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 5, (int) data[48]) ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.10999727f : 
          (data[22] < 0.0006180775817483664 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 3, (int) data[47]) ? 
          (-0.091540046f) : 0.19612308f) : 0.07267208f)) : 0.28034395f) : 0.16184685f);
    return pred; 
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 33, -62, 116, 9 };
  public static final byte[] GRPSPLIT1 = new byte[] { -1, -1, -9, -69, -1, 31 };
  public static final byte[] GRPSPLIT2 = new byte[] { 33, 33, -39, -36, -65, 3 };
}
