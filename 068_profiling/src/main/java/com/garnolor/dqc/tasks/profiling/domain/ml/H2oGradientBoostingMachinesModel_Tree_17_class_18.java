/*
 * Returns a fixed decision tree's leaf value for one feature row. It uses thresholds on columns
 * 82, 55, 42 and 37 and bitset tests on categorical columns 47 and 49.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_18 {
	
  static final double score0(double[] data) {
    // With data[82]=1.0, a data[37] of 100.0 is below 118.5 and yields 0.026525605.
    double pred = (   (data[82] < 0.5)
         ? ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
         ? ( (data[55] < 0.5)
         ? ( (data[42] < 97.9372329711914)
         ? ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[49]) ? -0.09046645F : -0.023646211F )
         : 0.052065674F )
         : -0.10606357F )
         : 0.051550608F )
         : ( (data[37] < 118.5) ? 0.026525605F : 0.10548956F ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,22,0,0};
  public static final byte[] GRPSPLIT1 = new byte[] {-69,123,-110,105,3};
}
