/*
 * Scores one decision tree. score0 thresholds d[7] twice, tests categorical sets on d[49] and
 * d[31], and returns the float leaf it reaches, widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_0 {
  static final double score0(double[] d) {
    // d needs 50 entries. d[7] is tested at two cut points, so for example d[7]=2.5 passes the
    // 3.0006 test, fails the 2.0215 test, and returns -0.0973304 when d[49] is not in GRPSPLIT0.
    double pred = (d[7] < 3.0006024837493896)
			? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int)d[49]))
				? ((d[7] < 2.021484613418579)
					? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int)d[31]))
						? ((d[5] < 15.226545333862305)?(-0.09598691f):(-0.09584297f))
						: ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int)d[31]))?-0.09571617f:-0.09569599f))
					: -0.0973304f)
				: 0.08976758f
			: ((d[30] < 0.4189453721046448)?(-0.1005998f):(0.09984049f))
			;
    return pred;
  }

  // Bit sets of the categorical levels for each group split
  public static final byte[] GRPSPLIT0 = new byte[] { 107,-36,-28,-54 };
  public static final byte[] GRPSPLIT1 = new byte[] { -3,-25,-25,-2,-2,-1,-2,-1,-1,-2,3 };
  /**
   * Consulted only when d[31] is in GRPSPLIT1.
   */
  public static final byte[] GRPSPLIT2 = new byte[] { 53,-4,-75,82,3,-92,-97,88,-113,27,2 };
}
