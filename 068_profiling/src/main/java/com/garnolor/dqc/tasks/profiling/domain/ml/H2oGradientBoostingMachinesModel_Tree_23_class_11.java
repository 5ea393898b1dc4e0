/*
 * Scores one decision tree. score0 branches on an exact match of d[6], then on categorical sets
 * for d[47] and d[31] and a d[43] threshold. It returns the float leaf it reaches, widened to
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_11 {
  static final double score0(double[] d) {
    // d needs 48 entries. For example, d[6]=13.0 with d[1]=1000 returns 0.09911971, and a d[47]
    // level outside GRPSPLIT0 returns -0.08995158 directly.
    double pred = (d[6] != 13.0)
			? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[47]))
				? -0.08995158f
				: ((d[43] < 99.88839721679688)
					? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int)d[31]))
						? ((d[5] < 15.226545333862305)?(-0.09603132f):(-0.09581562f))
						: ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int)d[31]))?-0.095712356f:-0.095690385f))
					: -0.09626634f))
			: ((d[1] < 997.5)?-0.09072429f:0.09911971f)
			;
    return pred;
  }

  // Bit sets of the categorical levels for each group split
  public static final byte[] GRPSPLIT0 = new byte[] { 63,127,-89,127,-1,31 };
  public static final byte[] GRPSPLIT1 = new byte[] { -1,-25,-25,-10,-2,-1,-2,-1,-1,-2,3 };
  public static final byte[] GRPSPLIT2 = new byte[] { 53,-8,-80,82,7,-126,15,74,-122,31,2 };
}
