/*
 * Scores a feature row with a fixed tree. When data[8] is not 10, a miss in the data[47] bit set
 * returns 0.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_10 {
   static final double score0(double[] data) {
      // With data[8]=10 and data[7]=1.5, data[37]=600 gives 1.0, while a data[37] of 625.5 or more
      // gives 0.0.
      double pred = (data[8] != 10.0D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:(data[1] < 222.5D?(data[6] < 33.5D?(data[28] < 0.5234375596046448D?0.0F:(data[29] < 0.2656250298023224D?(data[30] < 0.8500000834465027D?0.0F:(data[12] < 5.0D?1.0F:0.0F)):0.0F)):(data[26] < 0.2812500298023224D?0.0F:1.0F)):0.0F)):(data[7] < 2.050846576690674D?(data[37] < 625.5D?1.0F:0.0F):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
