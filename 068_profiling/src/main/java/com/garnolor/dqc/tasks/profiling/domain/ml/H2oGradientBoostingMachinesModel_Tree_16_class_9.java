/*
 * Scores one feature row with a fixed decision tree. score0 tests numeric columns of data against
 * thresholds or an exact value, and tests categorical columns, truncated to int, against the
 * GRPSPLIT bitsets. It returns the float leaf widened to double. The bitsets are static and only
 * read in the shown code, so calls share no mutable state and need no order.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_16_class_9 {
	
  static final double score0(double[] data) {
    // A row whose column 6 is exactly 29.0 skips every other test and scores 0.10137139. A NaN in
    // column 6 compares unequal to 29.0, so it goes down the left subtree.
    double pred = (   (data[6] != 29.0)
         ? ( !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])
         ? ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])
         ? ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])
         ? ( (data[39] < 14.5) ? -0.096464485F : -0.096509F )
         : ( (data[23] < 0.1875000298023224) ? -0.09638584F : -0.0960643F ) )
         : ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])
         ? ( !GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32]) ? -0.095903635F : -0.095879495F )
         : -0.095829844F ) )
         : ( (data[1] < 111.5) ? -0.09582714F
         : ( !GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47])
         ? -0.09585495F
         : ( (data[1] < 958.5) ? -0.09587811F : -0.095856234F ) ) ) ) : 0.10137139F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-97,-76,66,63,-1,15};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-25,-1,-10,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT2 = new byte[] {63,127,-73,126,1};
  public static final byte[] GRPSPLIT3 = new byte[] {53,-4,-96,-46,31,-124,15,74,-114,27,2};
  public static final byte[] GRPSPLIT4 = new byte[] {61,-14,-1,-1,-1,-1,-1,-2,-1,127,5};
  public static final byte[] GRPSPLIT5 = new byte[] {-5,-42,127,-1,-81,3};
}
