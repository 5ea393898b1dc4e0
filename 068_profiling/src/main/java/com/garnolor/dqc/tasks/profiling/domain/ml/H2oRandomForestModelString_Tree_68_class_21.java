/*
 * Returns 0.0 for every row with data[5] >= 7.2241 or NaN. Below 6.0085 it tests data[37],
 * data[55] and data[73]. Between the two cuts it tests data[41], data[29], data[8], data[36] and
 * data[39].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_68_class_21 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // data[36] is compared for exact inequality with 3.0, so only a value of exactly 3.0 moves
      // on to the data[39] < 71 test.
      pred = data[5] < 7.224113941192627
         ? (
            data[5] < 6.008466720581055
               ? (data[37] < 40.5 ? 0.0F : (data[55] < 0.5 ? (data[73] < 0.5 ? 0.0F : 1.0F) : 0.0F))
               : (
                  data[41] < 5.0
                     ? 0.0F
                     : (
                        data[29] < 0.9335938692092896
                           ? 1.0F
                           : (data[8] < 2.5 ? 0.0F : (data[36] != 3.0 ? 1.0F : (data[39] < 71.0 ? 1.0F : 0.0F)))
                     )
               )
         )
         : 0.0F;
      return pred;
   }
}
