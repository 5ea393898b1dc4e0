/*
 * Returns 1.0 whenever data[78] >= 0.5 or is NaN. Otherwise the row descends through data[28],
 * data[29], data[25], data[42] and data[37], or through a data[47] bitset test. Leaves are 0.0,
 * 1.0 or 0.33333334.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_68_class_17 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // Example: data[78]=0, data[28]=0.5, data[29]=0.001, data[25]=0.5, data[42]=100 and
      // data[37]=200 gives 0.33333334, because data[42] is not below 99.8081 and data[37] < 313.5.
      pred = data[78] < 0.5
         ? (
            data[28] < 0.9902344942092896
               ? (
                  data[29] < 0.003906250465661287
                     ? (
                        data[25] < 0.7656251192092896
                           ? (data[42] < 99.80812072753906 ? 0.0F : (data[37] < 313.5 ? 0.33333334F : 0.0F))
                           : (data[55] < 0.5 ? 0.0F : 1.0F)
                     )
                     : 0.0F
               )
               : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? 0.0F : 1.0F)
         )
         : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{2, 64, 0, 0};
}
