/*
 * Scores one decision tree by nested tests on d and returns the float leaf it reaches, widened to
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_1 {
  static final double score0(double[] d) {
    // d needs 56 entries because d[55] is read. For example, an exact d[8]=9.0 with d[50]=0
    // returns 0.054999996.
    double pred = (d[8] != 9.0)
			? ((d[55] < 0.5)
				? ((d[37] < 2322.5)
					? ((d[42] < 97.09719848632812)
						? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[47]))?-0.09626718f:-0.09595454f)
						: -0.09716942f)
					: -0.10558725f)
				: 0.045492984f)
			: ((d[50] < 0.5)?0.054999996f:-0.095742784f)
			;
    return pred;
  }

  // Bit sets of the categorical levels for each group split
  public static final byte[] GRPSPLIT0 = new byte[] { -1,123,-68,-2,126,31 };
}
