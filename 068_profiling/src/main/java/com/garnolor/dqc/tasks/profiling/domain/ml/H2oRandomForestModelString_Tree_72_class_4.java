/*
 * Scores a row with one decision tree. data[8] equal to 2 selects a branch on columns 60, 2, 71
 * and 58. Other rows split on data[39] below 19 and use two bit tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_72_class_4 {
   static final double score0(double[] data) {
      double pred;
      if(data[8] == 2.0D) {
         // data[60] at or above 0.5 returns 1.0 with no further test.
         pred = data[60] < 0.5D?(data[2] < 83.5D?(data[71] < 0.5D?(data[58] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[35])?0.0F:(data[30] < 0.5000000596046448D?1.0F:0.0F)):1.0F):0.0F):0.0F):1.0F;
      } else {
         // The data[9] split below 39.5 is reached only when data[39] is at least 19. Below that,
         // data[4] chooses between a GRPSPLIT0 lookup and a data[28] test.
         pred = data[39] < 19.0D?(data[4] < 8506.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:(data[11] < 11.5D?0.0F:1.0F)):(data[28] < 0.007812500931322575D?0.0F:1.0F)):(data[9] < 39.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?0.0F:1.0F):(data[12] < 6.5D?0.0F:(data[4] < 3119.0D?1.0F:0.0F)));
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, -112, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
