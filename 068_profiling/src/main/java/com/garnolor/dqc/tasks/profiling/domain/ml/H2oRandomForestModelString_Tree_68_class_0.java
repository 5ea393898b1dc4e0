/*
 * Scores the row through a decision tree rooted at data[18]. The left side narrows through
 * data[51], data[29] and a data[47] bitset test. A NaN or large data[18] skips all of that and
 * yields 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_68_class_0 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // Example: data[18]=0.01, data[51]=0, data[29]=0.2, data[47] not in the set, data[50]=1,
      // data[25]=0.1 and data[7]=5. This takes the data[7] >= 3.0726 leaf, which is 1.0.
      pred = data[18] < 0.05588867515325546
         ? (
            data[51] < 0.5
               ? (
                  data[29] < 0.5019531846046448
                     ? (
                        !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
                           ? (data[50] < 0.5 ? 0.0F : (data[25] < 0.2187500298023224 ? (data[7] < 3.0726165771484375 ? 0.0F : 1.0F) : 0.2F))
                           : 1.0F
                     )
                     : 0.0F
               )
               : 1.0F
         )
         : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 33, 0, 2};
}
