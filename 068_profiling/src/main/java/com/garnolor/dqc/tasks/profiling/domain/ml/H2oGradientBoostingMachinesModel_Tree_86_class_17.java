/*
 * Returns one tree's contribution for a row by descending comparisons on data columns and
 * membership tests of the category code in data[47] against three byte sets, ending at a float
 * leaf widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_86_class_17 {
  static final double score0(double[] data) {
    // Example: data[8]=13.0 jumps to the last test, so data[2]=800 returns 0.09289357 and
    // data[2]=810 returns -0.09565292.
    double pred = (   data[8] != 13.0
       ?  (   data[10] != 2.0
          ?  (   !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
             ?  (   !GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])
                ?  (   !GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])
                   ? (double)-0.026959855f
                   : (double)-0.09565219f )
                : (double)0.0f )
             :  (   data[2] < 892.5
                ? (double)-0.06990441f
                : (double)0.09323308f ))
          :  (   data[37] < 937.5
             ? (double)-0.09565288f
             : (double)-0.09565796f ))
       :  (   data[2] < 809.5
          ? (double)0.09289357f
          : (double)-0.09565292f ));
    return pred;
  }
  public static final byte GRPSPLIT0[] = {26, 36, 2, 0};
  public static final byte GRPSPLIT1[] = {18, 36, 2, 0};
  public static final byte GRPSPLIT2[] = {8, 18, 1, 0};
}
