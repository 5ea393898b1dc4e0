/*
 * Scores a small decision tree over d using only numeric tests, with no bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_39_class_14 {
   static final double score0(double[] d) {
      double pred;
      if(d[8] != 7.0D) {
         // d[39] is tested at three cut points, 95.5, 57.5 and 44.5. For example, d[76]=0 and
         // d[39]=50 yield -0.061966404.
         pred = d[76] < 0.5D?(d[39] < 95.5D?(d[39] < 57.5D?(d[39] < 44.5D?-0.0016896197F:-0.061966404F):0.041292295F):(d[29] < 0.2421875298023224D?-0.09575378F:-0.09699391F)):0.09623871F;
      } else {
         pred = 0.01653311F;
      }

      return pred;
   }
}
