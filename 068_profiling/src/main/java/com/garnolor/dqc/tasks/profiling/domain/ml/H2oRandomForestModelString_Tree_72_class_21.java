/*
 * Scores a row with one decision tree. Rows with data[8] equal to 3 branch on data[7], data[39]
 * and data[41]. All others split first on data[39] below 337.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_72_class_21 {
   static final double score0(double[] data) {
      double pred;
      if(data[8] == 3.0D) {
         pred = data[7] < 1.012377142906189D?(data[39] < 41.5D?(data[41] < 33.5D?(data[29] < 0.5000000596046448D?0.0F:0.083333336F):(data[39] < 38.5D?0.0F:1.0F)):(data[40] == 3.0D?(data[29] < 0.5000000596046448D?0.0F:1.0F):(data[39] < 66.0D?1.0F:0.0F))):0.0F;
      } else {
         // GRPSPLIT0 has offset 14 and seven bytes, so it covers codes 14 to 69. A hit there
         // returns 1.0 before GRPSPLIT1 is consulted.
         pred = data[39] < 337.0D?(data[11] < 5.5D?(data[71] < 0.5D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 14, (int)data[34])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?0.0F:(data[28] < 0.05000000447034836D?(data[11] < 3.0D?0.5F:0.0F):0.0F)):1.0F)):0.0F):(data[9] < 11.5D?0.0F:1.0F);
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0, 0, 0, -128};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
