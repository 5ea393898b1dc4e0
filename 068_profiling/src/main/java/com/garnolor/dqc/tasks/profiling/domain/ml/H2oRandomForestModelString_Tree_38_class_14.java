/*
 * Scores a feature row with a fixed tree gated by bit sets. A hit on data[48] returns 1.0 and a
 * miss on data[47] returns 0.0, both before any threshold is read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_14 {
   static final double score0(double[] data) {
      // Example: past those gates, data[23]=0, data[71]=1, data[39]=10, a hit on data[32] and
      // data[1]=200 return 0.9285714.
      double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:(data[23] < 0.003906250465661287D?(data[71] < 0.5D?(data[72] < 0.5D?(data[29] < 0.7500001192092896D?0.0F:(data[41] < 20.0D?0.0F:0.18181819F)):(data[7] < 1.4194153547286987D?1.0F:0.0F)):(data[39] < 36.5D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[32])?0.0F:(data[1] < 287.5D?0.9285714F:(data[73] < 0.5D?0.6666667F:0.0F))):(data[76] < 0.5D?0.0F:1.0F))):0.0F)):1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, 1};
   /**
    * Read for data[47]; unlike GRPSPLIT0, a miss here ends in 0.0, not further tests.
    */
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 1};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
