/*
 * Scores one decision tree. score0 branches on an exact match of d[8], then on numeric thresholds
 * and categorical sets for d[47] and d[31]. It returns the float leaf it reaches, widened to
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_10 {
  static final double score0(double[] d) {
    // d needs 51 entries because d[50] is read. For example, d[8]=10.0 and d[28]=1.0 return
    // 0.11554308. Any other d[8], including NaN, goes to the d[26] subtree.
    double pred = (d[8] != 10.0)
			? ((d[26] < 0.1845703423023224)
				? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[47]))
					? ((d[50] < 0.5)?-0.09619225f:-0.095713064f)
					: ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int)d[31]))
						? ((d[5] < 15.769575119018555)?(-0.096004225f):(-0.0958506f))
						: ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int)d[31]))?-0.095714614f:-0.09569072f)))
				: ((d[1] < 443.5)
					? 0.0530358f
					: ((d[2] < 972.5)?((d[3] < 76.5)?(-0.09585977f):(-0.09584647f)):(-0.09572195f))))
			: ((d[28] < 0.9316407442092896)?-0.09710551f:0.11554308f)
			;
    return pred;
  }

  // Bit sets of the categorical levels for each group split
  public static final byte[] GRPSPLIT0 = new byte[] { 63,127,-90,-1,127,31 };
  public static final byte[] GRPSPLIT1 = new byte[] { -1,-25,-25,-10,-2,-1,-2,-1,-1,-2,3 };
  /**
   * Reached only when d[47] is in GRPSPLIT0 and d[31] is in GRPSPLIT1.
   */
  public static final byte[] GRPSPLIT2 = new byte[] { 53,-8,-80,-46,15,-128,15,74,-122,27,2 };
}
