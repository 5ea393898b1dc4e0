/*
 * Computes one fixed decision tree's leaf for a feature row. It first splits on numeric columns 8
 * and 5, then checks categorical codes in columns 31 and 47 against the GRPSPLIT bitsets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_12 {
	
  static final double score0(double[] data) {
    // Rows with data[8] of 32.5 or more, or NaN, are decided by column 11 alone. For example,
    // data[11]=40.0 is not below 37.0 and yields -0.12931432.
    double pred = (   (data[8] < 32.5)
         ? ( (data[5] < 33.009727478027344)
         ? ( !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
         ? ( (data[5] < 15.449814796447754)
         ? ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])
         ? -0.09641832F
         : -0.09602446F )
         : ( !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])
         ? -0.09609712F
         : -0.09582096F ) )
         : ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])
         ? ( !GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[31])
         ? -0.095848136F
         : -0.09584373F )
         : ( (data[9] < 8.0) ? -0.0957929F : -0.09579065F ) ) )
         : -0.10747883F )
         : ( (data[11] < 37.0) ? 0.08616932F : -0.12931432F ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-3,-25,-1,-10,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT1 = new byte[] {-97,-11,91,63,-1,3};
  public static final byte[] GRPSPLIT2 = new byte[] {-1,-67,127,127,-1,3};
  public static final byte[] GRPSPLIT3 = new byte[] {53,-8,-128,-46,15,-60,15,74,-114,27,2};
  public static final byte[] GRPSPLIT4 = new byte[] {13,-1,-1,-1,127,-1,-1,-1,-1,-82};
}
