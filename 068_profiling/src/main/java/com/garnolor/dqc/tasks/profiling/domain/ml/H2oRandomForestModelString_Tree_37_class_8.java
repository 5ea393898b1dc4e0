/*
 * Returns 1.0 only when data[5] is below 5.4458, data[39] is below 3, and both bit-set tests hit;
 * every other path gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_37_class_8 {
   static final double score0(double[] data) {
      // A NaN in data[5] or data[39] fails its < test and returns 0.0.
      double pred = (data[5] < 5.44579553604126D?(data[39] < 3.0D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[35])?0.0F:(!GenModel.bitSetContains(GRPSPLIT1, 26, (int)data[31])?0.0F:1.0F)):0.0F):0.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{3, 0, 6, 0, 0, 0, 56, 1};
}
