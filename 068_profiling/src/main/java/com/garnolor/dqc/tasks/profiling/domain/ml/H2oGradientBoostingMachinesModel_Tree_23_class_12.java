/*
 * Scores one decision tree. score0 thresholds d[8], d[5], d[9] and d[30], tests categorical sets
 * on d[31], d[47] and d[32], and returns the float leaf it reaches, widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_12 {
  static final double score0(double[] d) {
    // d needs 48 entries. For example, d[8]=40 with d[30]=0.6 returns 0.072731964. d[5] at or
    // above 33.0097 returns -0.0993588 before any set test. NaN fails each < test and takes the
    // second branch.
    double pred = (d[8] < 32.5)
			? ((d[5] < 33.009727478027344)
				? ((!GenModel.bitSetContains(GRPSPLIT0, 1, (int)d[31]))
					? ((d[5] < 15.449814796447754)
						? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int)d[47]))?-0.09602399f:-0.09582597f)
						: ((d[9] < 42.0)?-0.09579263f:-0.096045576f))
					: ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int)d[31]))
						? ((!GenModel.bitSetContains(GRPSPLIT3, 1, (int)d[32]))?-0.09571678f:-0.09570453f)
						: -0.09569075f))
				: -0.0993588f)
			: ((d[30] < 0.5468750596046448)?-0.113876276f:0.072731964f)
			;
    return pred;
  }

  // Bit sets of the categorical levels for each group split
  public static final byte[] GRPSPLIT0 = new byte[] { -3,-25,-25,-10,-2,-1,-2,-1,-1,-2,3 };
  public static final byte[] GRPSPLIT1 = new byte[] { -97,-11,91,63,-1,3 };
  public static final byte[] GRPSPLIT2 = new byte[] { 53,-8,-80,-46,15,-128,15,74,-122,27,2 };
  /**
   * Tested against d[32] only when d[31] is in GRPSPLIT0 but not in GRPSPLIT2.
   */
  public static final byte[] GRPSPLIT3 = new byte[] { 61,-78,29,-34,95,-74,-1,-4,-113,61 };
}
