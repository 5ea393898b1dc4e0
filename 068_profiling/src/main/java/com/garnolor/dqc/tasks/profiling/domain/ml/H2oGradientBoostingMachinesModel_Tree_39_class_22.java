/*
 * Scores a numeric decision tree over d. A d[24] of at least 0.74414, or NaN, returns 0.096079.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_39_class_22 {
   static final double score0(double[] d) {
      double pred;
      if(d[24] < 0.7441407442092896D) {
         // A NaN d[10] makes != 2.0 true, so it follows the d[6] branch.
         pred = d[10] != 2.0D?(d[6] != 9.0D?(d[39] < 9.5D?(d[55] < 0.5D?-0.095679775F:-0.0956858F):(d[29] < 0.0859375149011612D?-0.095664926F:-0.095690645F)):-0.09570626F):(d[2] < 892.5D?-0.09567397F:-0.0957051F);
      } else {
         pred = 0.096079F;
      }

      return pred;
   }
}
