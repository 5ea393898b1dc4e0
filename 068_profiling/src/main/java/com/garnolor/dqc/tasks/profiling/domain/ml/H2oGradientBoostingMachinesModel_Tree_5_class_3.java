/*
 * Scores a feature row with one small fixed tree of numeric splits on columns 95, 21, 24, 10 and
 * 65, plus one set lookup of column 47 in GRPSPLIT0 with offset 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_5_class_3 {
  static final double score0(double[] data) {
    double pred =  (data[95] < 0.5 ? 
          (data[21] < 0.1796875149011612 ? 
          (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? 
          (data[24] < 0.5039063096046448 ? (data[10] < 2.5 ? -0.09774765f : -0.0989403f) : 0.061641958f) : 0.13836038f) : 
          (data[65] < 0.5 ? 0.17380261f : -0.10463379f)) : 0.16971676f);
    return pred; 
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1, 49, 16, -56, -71, 1 };
}
