/*
 * Returns the leaf constant of a fixed tree for a feature row, using category sets for data[45]
 * and data[44] and numeric tests elsewhere.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_8 {
  static final double score0(double[] data) {
    // data[45] in GRPSPLIT0 returns 0.095653586; otherwise data[10] equal to 2.0 leads to the
    // data[37] split.
    double pred = ( !(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45])) ? ( data[10] != 2.0 ? ( !(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44])) ? ( data[71] < 0.5 ? ( data[5] < 15.226545333862305 ? -0.09565254F : -0.09565227F ) : ( data[41] < 17.5 ? -0.09565327F : -0.0956523F ) ) : 0.09565252F ) : ( data[37] < 937.5 ? -0.09565279F : -0.09565343F ) ) : 0.095653586F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{32, -60, 4, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 8, 3, 0};
}
