package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Scores one decision tree. score0 tests numeric thresholds and two categorical sets over d and
 * returns the float leaf it reaches, widened to double.
 */
class H2oGradientBoostingMachinesModel_Tree_22_class_4 {
  static final double score0(double[] d) {
    // d needs 59 entries because d[58] is read. For example, d[58]=1 returns 0.10121207 at once,
    // and NaN there takes the d[31] set test instead.
    double pred = (d[58] < 0.5)
			? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int)d[31]))
				? (d[5] < 4.556636333465576)
					? (d[29] < 0.7226563692092896)?((d[5] < 2.932065486907959)?-0.097238235f:-0.09589157f):(0.0765715f)
					: ((!GenModel.bitSetContains(GRPSPLIT1, 3, (int)d[49]))?((d[22] < 0.0007416931330226362)?-0.09602884f:-0.09693673f):(0.08874096f))
				: (0.115909986f)
			: (0.10121207f)
			;
    return pred;
  }

  // Bit sets of the categorical levels for each group split
  public static final byte[] GRPSPLIT0 = new byte[] { -61,12,40,4,0,-56,0,68,-8,8 };
  /**
   * Tested against the truncated level of d[49], with a second argument of 3.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { 17,0,-103,-112 };
}
