/*
 * Scores a row with one fixed tree that uses only numeric and equality tests, so it needs no bit
 * sets; data must hold at least 72 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_76_class_22 {
   static final double score0(double[] data) {
      double pred = (
         data[14] < 0.5205078721046448
            ? (data[5] < 59.68450164794922 ? (data[10] != 2.0 ? (data[71] < 0.5 ? (data[9] < 13.5 ? -0.09565257f : -0.095652305f) : (data[41] < 17.5 ? -0.0956532f : -0.09565228f)) : (data[37] < 915.5 ? -0.0956528f : -0.09565335f)) : 0.093023665f)
            : 0.09565867f
      );
      return pred;
   }
}
