/*
 * Scores a row with one decision tree. Rows with data[8] equal to 12 depend on data[21] and
 * data[14]. Others depend on two lookups of data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_72_class_3 {
   static final double score0(double[] data) {
      double pred;
      if(data[8] == 12.0D) {
         pred = data[21] < 0.7226563692092896D?(data[14] < 0.0644531324505806D?0.0F:1.0F):0.0F;
      } else {
         // data[47] is tested twice: first with offset 3 against GRPSPLIT0, then with offset 0
         // against GRPSPLIT1. One code can miss the first table and still hit the second.
         pred = !GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47])?(data[11] < 13.5D?0.0F:(data[6] < 33.5D?(data[1] < 443.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:0.75F):0.0F):(data[1] < 443.5D?(data[95] < 0.5D?(data[7] < 1.870288372039795D?0.0F:(data[22] < 0.005537975113838911D?(data[10] < 3.5D?1.0F:0.0F):0.0F)):1.0F):0.0F))):1.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0, 56};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
