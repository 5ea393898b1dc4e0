package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Scores one decision tree by nested numeric and categorical-set tests on d and returns the float
 * leaf it reaches, widened to double.
 */
class H2oGradientBoostingMachinesModel_Tree_22_class_5 {
  static final double score0(double[] d) {
    // d needs 64 entries because d[63] is read. For example, d[63]=0 with d[49] in GRPSPLIT0 makes
    // the negated test false and returns 0.092403784.
    double pred = (d[63] < 0.5)
			? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int)d[49]))
				? ((!GenModel.bitSetContains(GRPSPLIT1, 0, (int)d[47]))?((d[8] < 9.5)?(-0.0961134f):(-0.09764882f)):((d[16] < 0.007812500931322575)?((d[16] < 0.0022583010140806437)?(-0.096787676f):(0.027236963f)):((d[30] < 0.9687501192092896)?-0.09589301f:0.08737522f)))
				: (0.092403784f)
			: (0.09795712f)
			;
    return pred;
  }

  // Bit sets of the categorical levels for each group split
  public static final byte[] GRPSPLIT0 = new byte[] { -63,12,-119,-48 };
  public static final byte[] GRPSPLIT1 = new byte[] { 127,91,-12,-1,-1,31 };
}
