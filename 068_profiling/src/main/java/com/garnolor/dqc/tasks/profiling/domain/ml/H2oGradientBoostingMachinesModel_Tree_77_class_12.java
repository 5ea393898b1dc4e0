/*
 * Scores a row with one fixed tree of numeric and equality tests. A data[10] of 2.0 reaches only
 * two leaves, split by data[39]; both positive leaves need data[37] not below 703.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_77_class_12 {
   static final double score0(double[] data) {
      double pred = (
         data[10] != 2.0
            ? (data[37] < 703.5 ? (data[26] < 0.9628907442092896 ? (data[71] < 0.5 ? (data[37] < 33.5 ? -0.09565219f : -0.0956525f) : (data[41] < 34.5 ? -0.09565301f : -0.095652275f)) : -0.09565689f) : (data[8] < 33.5 ? (data[2] < 4988.5 ? (data[8] < 3.5 ? -0.09565227f : -0.06225187f) : -0.095652334f) : (data[3] < 38.5 ? 0.037228942f : 0.090951115f)))
            : (data[39] < 7.0 ? -0.09565319f : -0.095652655f)
      );
      return pred;
   }
}
