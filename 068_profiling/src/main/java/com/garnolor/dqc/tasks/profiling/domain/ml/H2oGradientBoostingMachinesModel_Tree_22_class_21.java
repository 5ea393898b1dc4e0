/*
 * Scores one decision tree. score0 runs a nested chain of threshold tests on numeric entries of d
 * and membership tests on categorical levels, and ends at a float leaf that is widened to double.
 * The GRPSPLIT arrays are the sets those tests read, and static initialization fills them before
 * score0 can run.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_21 {
  static final double score0(double[] d) {
    // d needs at least 76 entries because d[75] is read. A NaN fails every < test and takes the
    // second branch, so d[75]=NaN returns 0.098824225.
    double pred = (d[75] < 0.5) 
			? (d[5] < 8.113272666931152)
				? (d[5] < 5.918161392211914)
					? (d[5] < 5.649199485778809)
						? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int)d[31]))?-0.09808789f:0.105959594f
						: (-0.11232709f)
					: (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)d[47]))
						? ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int)d[48]))?-0.105848074f:0.091875605f)
						: (0.08605482f)
				: (d[71] < 0.5)
					? (d[39] < 17.5)?((!GenModel.bitSetContains(GRPSPLIT3, 1, (int)d[47]))?-0.09600685f:-0.09572705f):((d[9] < 30.5)?-0.09653144f:-0.09616054f)
					: (-0.09696657f)
			: (0.098824225f)
			;
    return pred;
  }

  // Bit sets of the categorical levels for each group split
  public static final byte[] GRPSPLIT0 = new byte[] { -49, -1, 59, -5, 122, -2, -17, -9, -2, 33 };
  /**
   * Tested against the truncated level of d[47], with a second argument of 0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { 1,0,4,0 };
  public static final byte[] GRPSPLIT2 = new byte[] { -2,-1,62,0 };
  /**
   * Used only under d[71] < 0.5 and d[39] < 17.5.
   */
  public static final byte[] GRPSPLIT3 = new byte[] { -65,-71,86,-65,-1,3 };
}
