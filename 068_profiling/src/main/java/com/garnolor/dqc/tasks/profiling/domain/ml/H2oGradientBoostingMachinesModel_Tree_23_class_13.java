/*
 * Scores one decision tree. score0 branches on an exact match of d[8], then walks categorical set
 * tests on d[31], d[47], d[49], d[35] and d[32] with thresholds on d[5] and d[2]. It returns the
 * float leaf it reaches, widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_13 {
  static final double score0(double[] d) {
    // d needs 50 entries because d[49] is read. For example, d[8]=17.0 with d[30]=0.5 returns
    // 0.08125034. NaN in d[8] goes left because != is true for NaN.
    double pred = (d[8] != 17.0)
			? ((!GenModel.bitSetContains(GRPSPLIT0, 1, (int)d[31]))
				? ((d[5] < 15.226545333862305)
					? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int)d[47]))
						? ((d[41] < 17.5)?-0.09608226f:-0.095872395f)
						: ((!GenModel.bitSetContains(GRPSPLIT2, 2, (int)d[49]))?-0.0958646f:-0.09571987f))
					: (d[2] < 4855.5)
						? ((!GenModel.bitSetContains(GRPSPLIT3, 1, (int)d[47]))?-0.095787615f:-0.0957839f)
						: -0.09605171f)
				: ((!GenModel.bitSetContains(GRPSPLIT4, 0, (int)d[31]))
					? ((!GenModel.bitSetContains(GRPSPLIT5, 1, (int)d[35]))
						? ((!GenModel.bitSetContains(GRPSPLIT6, 1, (int)d[32]))?-0.09571568f:-0.09571248f)
						: -0.09571087f)
					: -0.095690764f))
			: ((d[30] < 0.6289063096046448)?0.08125034f:0.045709606f)
			;
    return pred;
  }

  // Bit sets of the categorical levels for each group split
  public static final byte[] GRPSPLIT0 = new byte[] { -3,-27,-25,-10,-2,-1,-2,-1,-1,-4,3 };
  public static final byte[] GRPSPLIT1 = new byte[] { -97,-11,91,63,-1,1 };
  public static final byte[] GRPSPLIT2 = new byte[] { -1,-3,-1,-65 };
  /**
   * Read only when d[5] is at least 15.226545 and d[2] is below 4855.5.
   */
  public static final byte[] GRPSPLIT3 = new byte[] { -1,-98,63,-65,95 };
  public static final byte[] GRPSPLIT4 = new byte[] { 53,-4,-80,-46,15,-128,15,74,-122,31,2 };
  public static final byte[] GRPSPLIT5 = new byte[] { 75,-35,89,-73,-21,-35,-66,-21,62 };
  /**
   * Reached only when d[31] is outside GRPSPLIT4 and d[35] is outside GRPSPLIT5.
   */
  public static final byte[] GRPSPLIT6 = new byte[] { -3,-14,-1,-1,-1,-9,-1,-3,-65,125,5 };
}
