/*
 * Returns a leaf from a fixed tree over numeric slots. Slot 14 at or above its threshold returns
 * 0.09565476 before any other slot is read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_84_class_22 {
   static final double score0(double[] data) {
      double pred = data[14] < 0.5205078721046448?(data[24] < 0.5009766221046448?(data[10] != 2.0?(data[9] != 11.0?(data[71] < 0.5?-0.09565228F:-0.095652305F):(data[2] < 223.5?-0.09565277F:-0.09565222F)):(data[37] < 915.5?-0.09565243F:-0.09565272F)):0.08829986F):0.09565476F;
      return pred;
   }
}
