/*
 * Returns a 0 or 1 tree score for a feature row, branching first on whether data[8] equals 13.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_37_class_5 {
   static final double score0(double[] data) {
      // If data[8] is 13, only data[30] is read: 0.8 returns 1.0, 0.5 returns 0.0.
      double pred = (data[8] != 13.0D?(data[28] < 0.0019531252328306437D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?0.0F:1.0F):0.0F):(data[30] < 0.7871094942092896D?0.0F:1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{16, 0, 0, 0};
}
