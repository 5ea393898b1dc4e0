/*
 * Scores a row with one decision tree. data[8] equal to 12 is decided by data[21] alone.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_72_class_6 {
   static final double score0(double[] data) {
      double pred;
      if(data[8] == 12.0D) {
         pred = data[21] < 0.7226563692092896D?0.0F:1.0F;
      } else {
         // Offset 34 with a two-byte table covers codes 34 to 49 of data[47]. A member returns 1.0
         // directly.
         pred = !GenModel.bitSetContains(GRPSPLIT0, 34, (int)data[47])?(data[11] < 9.5D?0.0F:(data[9] < 22.5D?0.0F:(data[21] < 0.8828126192092896D?0.0F:(data[27] < 0.7656251192092896D?(data[4] < 407.5D?0.0F:1.0F):(data[2] < 2500.5D?0.0F:1.0F))))):1.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 1};
}
