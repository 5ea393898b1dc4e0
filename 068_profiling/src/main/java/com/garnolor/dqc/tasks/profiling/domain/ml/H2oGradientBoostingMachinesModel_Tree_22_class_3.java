package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Scores one decision tree by nested tests on d and returns the float leaf it reaches, widened to
 * double.
 */
class H2oGradientBoostingMachinesModel_Tree_22_class_3 {
  static final double score0(double[] d) {
    // d needs 48 entries because d[47] is read. For example, d[9]=50 and d[1]=400 skip all set
    // tests and return 0.10146611.
    double pred = (d[9] < 47.5)
			? (d[24] < 0.0712890699505806)
				? (d[21] < 0.8847657442092896)
					? (!GenModel.bitSetContains(GRPSPLIT0, 2, (int)d[47]))?((d[10] < 2.5)?-0.095983446f:-0.098078534f):((d[5] < 16.526519775390625)?(-0.09575473f):(0.10279635f))
					: (-0.104695044f)
				: (0.09645574f)
			: (d[1] < 443.5)?0.10146611f:(-0.097929075f)
			;
    return pred;
  }

  // Bit sets of the categorical levels for each group split
  public static final byte[] GRPSPLIT0 = new byte[] { 7,112,-95,-128,-1,3 };
}
