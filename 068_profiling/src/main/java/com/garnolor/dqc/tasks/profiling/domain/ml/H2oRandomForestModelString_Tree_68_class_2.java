/*
 * Scores the row through a tree that returns 0.0 for data[5] >= 10.7808. Below that cut it splits
 * on data[9], then uses data[12], data[1], data[40], data[25] and data[2] together with bitset
 * tests on data[31], data[47] and data[49]. Leaves are 0.0, 1.0 or 0.75.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_68_class_2 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // GRPSPLIT3 is only consulted after data[47] has passed GRPSPLIT1. Example: data[5]=5,
      // data[9]=20, data[1]=200, with data[47] in GRPSPLIT1 but not in GRPSPLIT3, and
      // data[40]=4.0, gives 0.75; any other data[40] gives 1.0.
      pred = data[5] < 10.780750274658203
         ? (
            data[9] < 17.5
               ? (
                  data[12] < 2.5
                     ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31]) ? 0.0F : 1.0F)
                     : 1.0F
               )
               : (
                  data[1] < 111.5
                     ? 0.0F
                     : (
                        !GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])
                           ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49]) ? 0.0F : 1.0F)
                           : (
                              !GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])
                                 ? (data[40] != 4.0 ? 1.0F : 0.75F)
                                 : (data[40] < 4.5 ? (data[25] < 0.05000000447034836 ? (data[2] < 2857.5 ? 1.0F : 0.0F) : 1.0F) : 0.0F)
                           )
                     )
               )
         )
         : 0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 64, -124};
   public static final byte[] GRPSPLIT2 = new byte[]{0, 16, 0, 0};
   public static final byte[] GRPSPLIT3 = new byte[]{1, 2, 0, 0};
}
