/*
 * Returns 0.0 unless data[8] equals 17. Then data[50] not below 0.5 gives 1.0; otherwise a
 * data[77] below 0.5 together with a bit-set hit on data[47] gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_13 {
   static final double score0(double[] data) {
      double pred = (data[8] != 17.0D?0.0F:(data[50] < 0.5D?(data[77] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:1.0F):0.0F):1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
