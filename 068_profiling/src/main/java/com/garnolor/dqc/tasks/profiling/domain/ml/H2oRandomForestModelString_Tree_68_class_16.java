/*
 * Scores the row through a tree rooted at data[5] < 4.5566. Low values are resolved by data[4] and
 * by bitset tests on data[35] or data[31]. Higher values need data[37] >= 781.5 before they can
 * reach a 1.0 leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_68_class_16 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // In the band 781.5 <= data[37] < 817.5, data[1] is compared for exact equality. Example:
      // data[5]=10, data[37]=800, data[57]=0 and data[1]=796 gives 1.0, and any other data[1]
      // gives 0.0.
      pred = data[5] < 4.556636333465576
         ? (
            data[5] < 2.1600747108459473
               ? (
                  data[4] < 3215.0
                     ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[35]) ? 0.0F : 1.0F)
                     : 0.0F
               )
               : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]) ? 0.0F : 1.0F)
         )
         : (
            data[37] < 781.5
               ? 0.0F
               : (
                  data[37] < 817.5
                     ? (data[57] < 0.5 ? (data[1] != 796.0 ? 0.0F : 1.0F) : 0.0F)
                     : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? 0.0F : 1.0F)
               )
         );
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{36, 0, 0, 0};
   /**
    * Eleven bytes long, longer than the other two arrays, and read against data[31].
    */
   public static final byte[] GRPSPLIT1 = new byte[]{3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
   public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 8, 0};
}
