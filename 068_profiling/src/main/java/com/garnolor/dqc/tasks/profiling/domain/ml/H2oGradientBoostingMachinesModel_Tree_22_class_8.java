/*
 * Scores one decision tree. score0 branches first on whether the categorical level of d[44] is in
 * a set, then mixes further set tests on d[47] and d[31] with numeric thresholds. It returns the
 * float leaf it reaches, widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_22_class_8 {
  static final double score0(double[] d) {
    // d needs 96 entries because d[95] is read. (int) truncates each level and maps NaN to 0. When
    // d[44] is in GRPSPLIT0, the result depends only on d[31] against GRPSPLIT6, giving 0.09742271
    // or 0.09749618.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[44]))
			? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)d[47]))
				? ((d[5] < 15.226545333862305)
					? ((d[37] < 79.5)
						? ((!GenModel.bitSetContains(GRPSPLIT2, 1, (int)d[31]))?-0.09588421f:-0.09571792f)
						: ((!GenModel.bitSetContains(GRPSPLIT3, 0, (int)d[47]))?-0.09616937f:-0.09587986f))
					: ((d[6] < 41.5)?((d[95] < 0.5)?-0.09587941f:-0.09570801f):-0.095714286f))
				: ((d[1] < 111.5)?(-0.0957037f):((!GenModel.bitSetContains(GRPSPLIT4, 2, (int)d[47]))?-0.09573153f:((!GenModel.bitSetContains(GRPSPLIT5, 0, (int)d[47]))?-0.09572578f:-0.095716864f)))
			: (!GenModel.bitSetContains(GRPSPLIT6, 26, (int)d[31]))
				? 0.09742271f
				: 0.09749618f
			;
    return pred;
  }

  // Bit sets of the categorical levels for each group split
  public static final byte[] GRPSPLIT0 = new byte[] { 0,-50,7,0 };
  /**
   * Decides the first inner split, between the d[5] subtree and the d[1] subtree.
   */
  public static final byte[] GRPSPLIT1 = new byte[] { -97,-80,66,63,-1,15 };
  public static final byte[] GRPSPLIT2 = new byte[] { -3,-1,-9,-2,-1,-1,-2,-1,-1,-4 };
  public static final byte[] GRPSPLIT3 = new byte[] { 126,-1,-73,-2 };
  public static final byte[] GRPSPLIT4 = new byte[] { -5,-37,127,-6,-81,3 };
  public static final byte[] GRPSPLIT5 = new byte[] { -19,111,-1,-21,-65 };
  /**
   * Read with a second argument of 26, unlike the other sets here, which use 0, 1 or 2.
   */
  public static final byte[] GRPSPLIT6 = new byte[] { 3,0,2,0,0,0,8 };
}
