/*
 * Returns one fixed decision tree's leaf for a feature row. The root tests column 6 for the exact
 * value 8.0, and inner nodes check categorical column 49 against two bitsets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_2 {
	
  static final double score0(double[] data) {
    // Example: data[6]=8.0 with data[2]=50.0, which is below 83.5, gives -0.099582754.
    double pred = (   (data[6] != 8.0)
         ? ( !GenModel.bitSetContains(GRPSPLIT0, 5, (int) data[49])
         ? ( (data[39] < 277.5)
         ? ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])
         ? -0.10084735F
         : ( (data[12] < 5.5) ? -0.0811056F : -0.1011574F ) )
         : 0.07211792F )
         : 0.07945486F )
         : ( (data[2] < 83.5) ? -0.099582754F : 0.12831542F ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-95,83,34,36};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,127,106,-2,15};
}
