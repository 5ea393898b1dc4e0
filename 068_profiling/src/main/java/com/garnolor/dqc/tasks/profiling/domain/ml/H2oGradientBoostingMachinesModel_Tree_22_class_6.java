/*
 * Scores one decision tree. score0 splits first on d[21] and then runs categorical set tests on
 * d[31], d[47], d[49], d[33] and d[32] mixed with numeric thresholds. It returns the float leaf it
 * reaches, widened to double. The seven static GRPSPLIT sets are each read at one point in the
 * tree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_6 {
  static final double score0(double[] d) {
    // d needs 78 entries because d[77] is read. For example, d[21]=0.9 and d[9]=50 return
    // 0.017355215. A NaN in d[21] fails the first test and goes to the same d[9] branch.
    // Categorical entries are truncated by the (int) cast, so a level such as 3.7 is looked up as
    // 3.
    double pred = (d[21] < 0.8857423067092896)
			? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)d[31]))
				? (d[5] < 15.226545333862305)
					? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)d[47]))?((d[8] < 8.5)?-0.09602713f:-0.096293755f):(!GenModel.bitSetContains(GRPSPLIT2, 2, (int)d[49]))?(-0.095896736f):(-0.0957367f)
					: (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)d[47]))
						? ((d[14] < 0.1562500149011612)?(-0.09587643f):(-0.095711924f))
						: ((d[77] < 0.5)?-0.09571954f:-0.0957116f)
				: (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)d[31]))
					? (!GenModel.bitSetContains(GRPSPLIT5, 1, (int)d[33]))?((!GenModel.bitSetContains(GRPSPLIT6, 1, (int)d[32]))?-0.09573835f:-0.09572512f):(-0.09572615f)
					: ((d[9] < 8.0)?(-0.0956995f):(-0.095702834f))
			: ((d[9] < 44.5)?0.10585058f:0.017355215f)
			;
    return pred;
  }

  // Bit sets of the categorical levels for each group split
  public static final byte[] GRPSPLIT0 = new byte[] { -3,-25,-9,-10,-2,-1,-2,-1,-1,-2,3 };
  public static final byte[] GRPSPLIT1 = new byte[] { -97,-9,91,63,-1,1 };
  public static final byte[] GRPSPLIT2 = new byte[] { -1,-1,-1,-65 };
  /**
   * Read on the branch where d[5] is at least 15.226545, tested against d[47].
   */
  public static final byte[] GRPSPLIT3 = new byte[] { -1,-67,127,127,127,1 };
  public static final byte[] GRPSPLIT4 = new byte[] { 53,-8,-112,-46,15,-60,15,74,-114,27,2 };
  public static final byte[] GRPSPLIT5 = new byte[] { -109,-72,46,-3,-18,-69,-73,-25,-8,6 };
  /**
   * Reached only when d[31] is outside GRPSPLIT4 and d[33] is outside GRPSPLIT5.
   */
  public static final byte[] GRPSPLIT6 = new byte[] { 63,-2,-1,-33,-1,-1,-1,-2,-1,127,5 };
}
