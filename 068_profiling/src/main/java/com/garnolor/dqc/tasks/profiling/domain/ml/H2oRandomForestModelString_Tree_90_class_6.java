/*
 * Maps one row to 0.0 or 1.0 by walking a fixed decision tree whose first step is a bit-set
 * membership test on data[35] cast to int.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_6 {
   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};

   static final double score0(double[] data) {
      // A NaN in any compared entry fails its < test and follows the else branch; data[9] of 30
      // passes both the 70.5 and 41.5 tests and gives 1.0 once earlier tests lead here.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[35])?0.0F:(data[6] < 19.0D?0.0F:(data[23] < 0.9843751192092896D?0.0F:(data[65] < 0.5D?(data[39] < 15.5D?(data[21] < 0.5000000596046448D?0.0F:(data[9] < 70.5D?(data[9] < 41.5D?1.0F:0.0F):0.0F)):0.0F):1.0F)));
      return pred;
   }
}
