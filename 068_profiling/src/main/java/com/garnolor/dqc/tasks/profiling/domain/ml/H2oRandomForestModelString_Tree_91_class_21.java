/*
 * Walks a decision tree that starts from data[29] and data[74] and reaches leaves of 0.0018382353,
 * 0.0, 0.8 or 1.0, with three bit-set lookups on data[48] and data[49] inside the data[74] < 0.5
 * branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_91_class_21 {
   /**
    * GRPSPLIT0 and GRPSPLIT1 hold the same bytes but are used at different nodes, both against
    * data[48].
    */
   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 8, 0};

   static final double score0(double[] data) {
      // data[39] is split at 41.5, then 39.5 and 22.5, so the data[24] path needs data[39] in
      // [22.5, 39.5) and the data[41] leaf needs [39.5, 41.5).
      double pred = data[29] < 0.7451173067092896D?0.0018382353F:(data[74] < 0.5D?(data[39] < 41.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?0.0F:(data[39] < 39.5D?(data[39] < 22.5D?0.0F:(data[24] < 0.005327869206666946D?(data[9] < 10.5D?(data[2] < 124.5D?0.0F:1.0F):0.0F):0.0F)):(data[41] < 38.0D?0.0F:1.0F))):(data[12] < 1.5D?(data[39] < 65.0D?(data[41] < 39.0D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?0.0F:1.0F):(data[9] < 12.5D?1.0F:0.0F)):0.0F):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49])?0.0F:0.8F))):(data[5] < 9.89159107208252D?1.0F:0.0F));
      return pred;
   }
}
