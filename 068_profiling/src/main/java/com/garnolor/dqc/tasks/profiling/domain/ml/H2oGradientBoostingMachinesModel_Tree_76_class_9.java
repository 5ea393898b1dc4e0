/*
 * Scores a row with one fixed tree. Only a data[6] of exactly 29.0 yields the positive leaf
 * 0.095652774; every other path returns a value near -0.09565.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_76_class_9 {
   static final double score0(double[] data) {
      double pred = (
         data[6] != 29.0 ? (data[10] != 2.0 ? (data[71] < 0.5 ? (data[42] < 99.90406799316406 ? (data[39] < 33.5 ? -0.095652446f : -0.09565253f) : -0.095652364f) : (data[41] < 21.5 ? -0.0956532f : (data[75] < 0.5 ? -0.0956523f : -0.0956522f))) : (data[37] < 937.5 ? -0.09565276f : -0.09565337f)) : 0.095652774f
      );
      return pred;
   }
}
