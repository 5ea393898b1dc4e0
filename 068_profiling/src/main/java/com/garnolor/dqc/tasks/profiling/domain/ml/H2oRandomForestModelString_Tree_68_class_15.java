/*
 * Returns 1.0 when the truncated data[32] is in GRPSPLIT0. Otherwise the row descends through
 * data[9], data[74], data[28] and data[72], then a data[47] bitset test, before reaching leaves of
 * 0.0, 1.0 or 0.7777778.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_68_class_15 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // The data[32] test passes 20 as the bit offset, while the inner data[47] test passes 0.
      // Example: data[32] not in the set, data[9]=20, data[74]=0, data[28]=0.1, data[72]=0,
      // data[47] in GRPSPLIT1, data[7]=2 and data[2]=800 gives 0.7777778.
      pred = !GenModel.bitSetContains(GRPSPLIT0, 20, (int)data[32])
         ? (
            data[9] < 17.5
               ? 0.0F
               : (
                  data[74] < 0.5
                     ? (
                        data[28] < 0.1406250149011612
                           ? (
                              data[72] < 0.5
                                 ? (
                                    !GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])
                                       ? (data[71] < 0.5 ? 0.0F : 1.0F)
                                       : (data[7] < 1.870288372039795 ? 0.0F : (data[2] < 714.5 ? 1.0F : 0.7777778F))
                                 )
                                 : 1.0F
                           )
                           : 0.0F
                     )
                     : 1.0F
               )
         )
         : 1.0F;
      return pred;
   }

   /**
    * Only two bytes long and read with offset 20, unlike the four-byte GRPSPLIT1.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{1, 64};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 32, 1};
}
