/*
 * Returns one tree's leaf score for a row. Rows with data[8] exactly 15 are decided by data[7]
 * alone. All other rows take a deeper path through four category bit tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_72_class_17 {
   static final double score0(double[] data) {
      double pred;
      if(data[8] == 15.0D) {
         pred = data[7] < 1.8942933082580566D?1.0F:0.0F;
      } else {
         // A code found in GRPSPLIT0 returns 1.0 at once. Otherwise data[13] at or above 0.5 also
         // returns 1.0. Only the remaining rows reach the chain on data[0], data[1] and the other
         // tables.
         pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[13] < 0.5D?(data[0] < 4305.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[44])?0.0F:(data[1] < 886.5D?(data[12] < 1.5D?(data[0] < 283.5D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31])?0.0F:(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[48])?0.0F:1.0F)):0.0F):0.0F):0.0F)):(data[27] < 0.8437501192092896D?0.0F:(data[30] < 0.9062501192092896D?0.0F:(data[25] < 0.5000000596046448D?0.0F:1.0F)))):1.0F):1.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{22, 64, 4, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0};
}
