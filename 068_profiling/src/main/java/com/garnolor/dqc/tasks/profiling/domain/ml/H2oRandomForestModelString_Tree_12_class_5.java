/*
 * Returns 0 or 1 from a tree that splits first on whether data[8] equals 13. Other rows score 1
 * only when data[2] is below 306.5 and data[48] is in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_12_class_5 {
   static final double score0(double[] data) {
      // Example: data[8]=13, data[25]=0.001 and data[1]=200 return 1.
      double pred = data[8] != 13.0D?(data[2] < 306.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?0.0F:1.0F):0.0F):(data[25] < 0.005859375465661287D?(data[1] < 111.5D?0.0F:1.0F):0.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{16, 0, 0, 0};
}
