/*
 * Scores one decision tree. score0 branches first on an exact match of d[6], then walks
 * categorical set tests on d[47], d[31] and d[32] with numeric thresholds. It returns the float
 * leaf it reaches, widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_9 {
  static final double score0(double[] d) {
    // d needs 48 entries. The root is an exact != test, so d[6]=29.0 alone returns 0.09756646,
    // while NaN goes left because != is true for NaN. Levels are truncated by the (int) cast
    // before each set lookup.
    double pred = (d[6] != 29.0)
			? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)d[47]))
				? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int)d[31]))
					? ((d[5] < 15.226545333862305)
						? ((d[5] < 8.141609191894531)?(-0.095941834f):(-0.096110374f))
						: ((d[23] < 0.1875000298023224)?-0.095898606f:-0.09584375f))
					: ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int)d[31]))
						? ((!GenModel.bitSetContains(GRPSPLIT3, 1, (int)d[32]))?-0.09573968f:-0.095724724f)
						: -0.095701076f))
				: ((d[1] < 111.5)?(-0.0957037f):((!GenModel.bitSetContains(GRPSPLIT4, 2, (int)d[47]))?-0.095731534f:((!GenModel.bitSetContains(GRPSPLIT5, 0, (int)d[47]))?-0.095725775f:-0.095716864f)))
			: 0.09756646f
			;
    return pred;
  }

  // Bit sets of the categorical levels for each group split
  public static final byte[] GRPSPLIT0 = new byte[] { -97,-80,66,63,-1,15 };
  /**
   * Tested against d[31] only when d[47] is not in GRPSPLIT0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { -3,-25,-9,-10,-2,-1,-2,-1,-1,-2,3 };
  public static final byte[] GRPSPLIT2 = new byte[] { 53,-4,-112,-46,31,-124,15,74,-114,27,2 };
  public static final byte[] GRPSPLIT3 = new byte[] { 61,-14,-19,-33,-1,-2,-1,-4,-1,-1,7 };
  public static final byte[] GRPSPLIT4 = new byte[] { -5,-37,127,-6,-81,3 };
  /**
   * Reached only when d[1] is at least 111.5 and d[47] is in GRPSPLIT4.
   */
  public static final byte[] GRPSPLIT5 = new byte[] { -19,111,-1,-21,-65 };
}
