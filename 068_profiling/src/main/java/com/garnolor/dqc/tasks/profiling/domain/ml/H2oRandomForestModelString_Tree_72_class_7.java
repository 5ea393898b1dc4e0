/*
 * Scores a row with one decision tree. data[8] equal to 5 is decided by data[7] alone, and other
 * rows go through three bit tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_72_class_7 {
   static final double score0(double[] data) {
      double pred;
      if(data[8] == 5.0D) {
         pred = data[7] < 1.8160167932510376D?0.0F:1.0F;
      } else {
         // GRPSPLIT0 is one byte at offset 32, so only codes 32 to 39 can match. GRPSPLIT2 later
         // checks the same data[47] code from offset 0.
         pred = !GenModel.bitSetContains(GRPSPLIT0, 32, (int)data[47])?(data[11] < 5.5D?(data[9] < 33.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[44])?0.0F:(data[39] < 32.0D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?0.0F:(data[12] < 2.0D?0.0F:(data[37] < 500.5D?0.0F:0.5F))):0.0F)):(data[27] < 0.0312500037252903D?0.0F:1.0F)):0.0F):1.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
