/*
 * Scores one decision tree. score0 branches first on an exact match of d[12], then on categorical
 * sets for d[47] and d[35] and numeric thresholds, and returns the float leaf it reaches, widened
 * to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_7 {
  static final double score0(double[] d) {
    // d needs 48 entries. The root uses != against 3.0, so only an exact 3.0 goes right, and NaN
    // goes left because != is true for NaN. For example, d[12]=3.0 with d[47] in GRPSPLIT2 returns
    // 0.0984268.
    double pred = (d[12] != 3.0)
			? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int)d[47]))
				? ((d[8] < 37.5)
					? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int)d[47]))?((d[37] < 174.5)?(-0.0959502f):(-0.096136294f)):((d[9] < 44.5)?(-0.09594354f):(-0.09621204f)))
					: (-0.09889796f))
				: ((d[1] < 886.5)?0.08895681f:(-0.095752165f))
			: ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int)d[47]))
				? ((!GenModel.bitSetContains(GRPSPLIT3, 1, (int)d[35]))?-0.09621269f:-0.09571955f)
				: 0.0984268f)
			;
    return pred;
  }

  // Bit sets of the categorical levels for each group split
  public static final byte[] GRPSPLIT0 = new byte[] { 3,24,24,126,56,3 };
  public static final byte[] GRPSPLIT1 = new byte[] { 63,-1,-10,-2,-13,7 };
  public static final byte[] GRPSPLIT2 = new byte[] { 1,0,0,0,1 };
  /**
   * Tested against the truncated level of d[35], with a second argument of 1.
   */
  public static final byte[] GRPSPLIT3 = new byte[] { -1,-1,-1,-1,-1,-5,-1,1 };
}
