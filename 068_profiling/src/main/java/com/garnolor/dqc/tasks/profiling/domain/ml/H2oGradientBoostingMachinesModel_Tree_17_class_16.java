/*
 * Maps a feature row to a leaf of one fixed decision tree. Column 5 picks the side. Thresholds on
 * columns 27 and 42 and bitset lookups on categorical columns 31, 32, 47 and 49 then choose the
 * leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_16 {
	
  static final double score0(double[] data) {
    // Example: data[5]=10.0 goes right, and data[42]=99.0 is not below 98.89666748046875, so the
    // result is -0.10010641 whatever the categorical columns hold. GRPSPLIT2 is read with offset 6
    // on column 47, unlike the offset-0 lookups beside it.
    double pred = (   (data[5] < 4.556636333465576)
         ? ( (data[27] < 0.4423828721046448)
         ? ( !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
         ? -0.09602696F
         : ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])
         ? -0.09584373F
         : -0.09581142F ) )
         : 0.1098613F )
         : ( (data[42] < 98.89666748046875)
         ? ( !GenModel.bitSetContains(GRPSPLIT2, 6, (int) data[47])
         ? ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])
         ? -0.11098774F
         : ( !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[49])
         ? -0.09642117F
         : -0.09620437F ) )
         : 0.09729143F )
         : -0.10010641F ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1,-17,-1,-1,-41,-1,-1,-65,-9,-1,3};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-4,-1,-2,-1,-1,-1,-2,13};
  public static final byte[] GRPSPLIT2 = new byte[] {35,33,2,8};
  public static final byte[] GRPSPLIT3 = new byte[] {-1,-1,-7,-1,-1,7};
  public static final byte[] GRPSPLIT4 = new byte[] {-19,-1,125,-1,15};
}
