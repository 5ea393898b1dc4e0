/*
 * Returns 0.0 for data[5] < 14.3374. In [14.3374, 16.0897) it tests data[7], data[23] and
 * data[27], with possible leaves of 0.5555556 and 1.0. Above that band, 1.0 needs data[28] >=
 * 0.9902 and data[8] < 9.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_68_class_7 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // A NaN in data[5] fails both cuts, so it is judged by the data[28] and data[8] branch.
      pred = data[5] < 14.337387084960938
         ? 0.0F
         : (
            data[5] < 16.08965492248535
               ? (
                  data[7] < 1.4820365905761719
                     ? (data[23] < 0.5000000596046448 ? 0.0F : 1.0F)
                     : (data[27] < 0.0312500037252903 ? 0.5555556F : 1.0F)
               )
               : (data[28] < 0.9902344942092896 ? 0.0F : (data[8] < 9.5 ? 1.0F : 0.0F))
         );
      return pred;
   }
}
