/*
 * Scores one row with a fixed binary decision tree, returning 0.0, 0.59375 or 1.0 depending on
 * comparisons of data entries and two bit-set membership tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_5 {
   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{8, 0, 0, 0};

   static final double score0(double[] data) {
      // data[16] is tested twice; the second test only ever sees values at or above 0.00195, or
      // NaN.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[35])?0.0F:(data[16] < 0.0019531252328306437D?(data[29] < 0.003906250465661287D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?0.0F:1.0F):0.0F):(data[30] < 0.9960938692092896D?0.0F:(data[16] < 0.0253448523581028D?0.59375F:0.0F)));
      return pred;
   }
}
