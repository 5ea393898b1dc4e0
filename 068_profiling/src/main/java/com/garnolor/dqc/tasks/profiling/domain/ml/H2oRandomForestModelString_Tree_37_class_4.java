/*
 * Scores a feature row with a fixed tree rooted at data[5] < 2.778. Its right branch narrows
 * data[7] in three steps and tests bit sets on data[46] and data[34]; its left branch tests one on
 * data[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_37_class_4 {
   static final double score0(double[] data) {
      // Example: data[5]=5 and data[7]=1.1 land between 1.0854 and 1.1520, so data[37]=50 gives
      // 0.71428573.
      double pred = (data[5] < 2.778318166732788D?(data[60] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32])?0.0F:(data[36] < 540.0D?(data[30] < 0.4765625596046448D?1.0F:0.0F):(data[82] < 0.5D?0.0F:1.0F))):1.0F):(data[7] < 1.0854352712631226D?0.0F:(data[7] < 1.151970386505127D?(data[37] < 79.5D?0.71428573F:0.0F):(data[1] < 222.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[46])?(data[28] < 0.0937500149011612D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[34])?0.0F:(data[25] < 0.05000000447034836D?(data[7] < 1.8855197429656982D?1.0F:(data[11] < 12.0D?0.0F:1.0F)):0.0F)):0.0F):1.0F):0.0F))));
      return pred;
   }

   /**
    * GRPSPLIT0 and GRPSPLIT2 hold the same bytes but are read for data[32] and data[34]
    * respectively.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 1, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
