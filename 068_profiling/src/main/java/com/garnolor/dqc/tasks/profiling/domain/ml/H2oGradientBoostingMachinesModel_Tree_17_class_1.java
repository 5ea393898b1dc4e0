/*
 * Maps one feature row to a leaf value of a fixed decision tree. It mixes threshold tests on
 * numeric columns with bitset membership tests on categorical columns 47 and 48.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_1 {
	
  static final double score0(double[] data) {
    // A NaN in column 43 fails the less-than test and lands straight on 0.048186403. Every numeric
    // test here uses less-than, so a NaN in any tested numeric column takes the right-hand branch.
    double pred = (   (data[43] < 99.9093246459961)
         ? ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
         ? ( (data[37] < 2186.0)
         ? ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
         ? ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])
         ? -0.10341004F
         : -0.0968893F )
         : ( (data[30] < 0.9843751192092896) ? -0.0962151F : 0.050758038F ) )
         : ( (data[23] < 0.2031250298023224)
         ? -0.112560704F
         : -0.09620003F ) )
         : 0.123588F )
         : 0.048186403F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,16,-116,78};
  public static final byte[] GRPSPLIT1 = new byte[] {59,123,-28,126,126,31};
  public static final byte[] GRPSPLIT2 = new byte[] {63,123,-9,-1,-1,31};
}
