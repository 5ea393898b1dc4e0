/*
 * Scores one feature row with a fixed decision tree. It opens with a bitset test on categorical
 * column 31, then splits on column 47 codes and numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_15 {
	
  static final double score0(double[] data) {
    // A column 31 code not in GRPSPLIT0 returns -0.1618634 at once. The int cast turns NaN into 0,
    // so a NaN code is looked up as 0.
    double pred = (   !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])
         ? -0.1618634F
         : ( !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
         ? ( (data[3] < 695.5)
         ? ( (data[22] < 0.0011458334047347307) ? ( (data[10] < 1.5) ? -0.059635192F : -0.10556995F ) : -0.10188985F )
         : 0.12065964F )
         : ( (data[7] < 1.8890749216079712)
         ? ( (data[39] < 11.5)
         ? ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? -0.09583867F : -0.09592691F )
         : -0.09648873F )
         : 0.076133125F ) ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-5,-49,-49,-3,-19,-1,-1,-1,-1,-39,5};
  public static final byte[] GRPSPLIT1 = new byte[] {0,0,32,1};
  public static final byte[] GRPSPLIT2 = new byte[] {-5,-5,-1,0};
}
