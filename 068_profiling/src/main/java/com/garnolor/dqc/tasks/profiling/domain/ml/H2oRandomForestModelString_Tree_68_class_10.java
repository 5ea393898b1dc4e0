/*
 * Scores the row through a tree rooted at data[5] < 22.3398. On the left branch, 1.0 comes only
 * when data[23] >= 0.7549 and 125 <= data[1] < 444. The right branch can also return 0.6666667.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_68_class_10 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      pred = data[5] < 22.339818954467773
         ? (data[23] < 0.7548829317092896 ? 0.0F : (data[1] < 444.0 ? (data[1] < 125.0 ? 0.0F : 1.0F) : 0.0F))
         : (
            data[37] < 245.0
               ? (data[27] < 0.9960938692092896 ? 0.0F : 0.6666667F)
               : (data[2] < 279.5 ? (data[30] < 0.4453125596046448 ? 0.0F : 1.0F) : 0.0F)
         );
      return pred;
   }
}
