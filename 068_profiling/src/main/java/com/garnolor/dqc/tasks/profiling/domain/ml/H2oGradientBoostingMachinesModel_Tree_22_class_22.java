/*
 * Scores one decision tree. score0 runs nested numeric thresholds and categorical set tests over d
 * and returns the float leaf it reaches, widened to double. The seven static GRPSPLIT sets are
 * each read at one point in the tree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_22 {
  static final double score0(double[] d) {
    // The largest index read is 49, so d needs 50 entries. For example, d[24]=0.8 fails the first
    // test and returns 0.10141855 with no set lookup. Below 0.7441407 the path tests the truncated
    // levels of d[31], d[47], d[49], d[33] and d[32]. The (int) cast turns NaN into 0.
    double pred = (d[24] < 0.7441407442092896)
			? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)d[31]))
				? (d[5] < 15.538800239562988)
					? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)d[47]))?(d[41] < 17.5)?-0.09614151f:-0.095914505f:((!GenModel.bitSetContains(GRPSPLIT2, 2, (int)d[49]))?-0.09589669f:-0.09573671f)
					: (d[9] < 44.0)?((!GenModel.bitSetContains(GRPSPLIT3, 1, (int)d[47]))?-0.095805034f:-0.09586247f):(-0.096017644f)
				: (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)d[31]))
					? (!GenModel.bitSetContains(GRPSPLIT5, 1, (int)d[33]))?((!GenModel.bitSetContains(GRPSPLIT6, 1, (int)d[32]))?-0.09573836f:-0.09572511f):(-0.09572616f)
					: (d[9] < 8.0)?-0.09569949f:-0.09570286f
			: (0.10141855f);
    return pred;
  }

  // Bit sets of the categorical levels for each group split
  public static final byte[] GRPSPLIT0 = new byte[] { -3,-25,-9,-10,-2,-1,-2,-1,-1,-2,3 };
  public static final byte[] GRPSPLIT1 = new byte[] { -97,-9,91,63,-1,3 };
  public static final byte[] GRPSPLIT2 = new byte[] { -1,-1,-1,-65 };
  public static final byte[] GRPSPLIT3 = new byte[] { -1,-34,-65,-65,-1,1 };
  /**
   * Read on the branch where d[31] is in GRPSPLIT0, with a second argument of 0.
   */
  public static final byte[] GRPSPLIT4 = new byte[] { 53,-8,-112,-46,15,-60,15,74,-114,27,2 };
  public static final byte[] GRPSPLIT5 = new byte[] { -109,-72,46,-3,-18,-69,-73,-25,-8,6 };
  /**
   * Tested against d[32] only when d[33] is not in GRPSPLIT5.
   */
  public static final byte[] GRPSPLIT6 = new byte[] { 63,-2,-1,-33,-1,-1,-1,-2,-1,127,5 };
}
