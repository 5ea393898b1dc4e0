/*
 * Scores a small numeric tree in which d[41] is cut at 45, 36.5, 10.5 and 41.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_39_class_21 {
   static final double score0(double[] d) {
      double pred;
      if(d[39] < 336.5D) {
         // For example, d[39]=100, d[41]=20 and d[71]=1 return -0.06343354.
         pred = d[41] < 45.0D?(d[41] < 36.5D?(d[41] < 10.5D?(d[71] < 0.5D?-0.095717244F:0.034034546F):(d[71] < 0.5D?0.018135754F:-0.06343354F)):(d[41] < 41.5D?0.07398501F:0.03798868F)):-0.073826864F;
      } else {
         pred = 0.07478674F;
      }

      return pred;
   }
}
