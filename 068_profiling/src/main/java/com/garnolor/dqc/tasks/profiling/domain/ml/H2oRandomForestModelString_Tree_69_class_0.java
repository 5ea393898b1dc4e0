/*
 * Scores the row through a tree rooted at data[27] < 0.9990. Below that cut, data[50] alone
 * decides 0.0 or 1.0. Otherwise the exact test data[10] != 3.0 chooses between a subtree on
 * data[29], data[39] and data[47] and one on data[37], data[47] and data[8].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_69_class_0 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // Example: data[27]=1.0, data[10]=3.0 and data[37]=100, with data[47] in GRPSPLIT1 and
      // data[8]=20, gives 0.0 because data[8] is not below 15.5. With data[37] >= 606 the result
      // is 1.0.
      pred = data[27] < 0.9990235567092896
         ? (data[50] < 0.5 ? 0.0F : 1.0F)
         : (
            data[10] != 3.0
               ? (
                  data[29] < 0.1484375149011612
                     ? 0.0F
                     : (
                        data[29] < 0.2814942002296448
                           ? 1.0F
                           : (data[39] < 9.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? 0.0F : 1.0F) : 1.0F)
                     )
               )
               : (data[37] < 606.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? 0.0F : (data[8] < 15.5 ? 1.0F : 0.0F)) : 1.0F)
         );
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, 40};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
