/*
 * Fixed decision tree over data returning 0.0, 0.5 or 1.0; data[54] not below 0.5, NaN included,
 * yields 1.0 without further tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_63_class_1 {
   static final double score0(double[] data) {
      // 0.5 needs data[0] < 3776, data[42] >= 99.904 and data[41] < 13.5.
      double pred = (double)(data[54] < 0.5D ? (data[0] < 3776.0D ? (data[42] < 99.90406799316406D ? (data[4] < 88.5D ? (data[25] < 0.2734375298023224D ? 0.0F : 1.0F) : (data[52] < 0.5D ? 0.0F : 1.0F)) : (data[41] < 13.5D ? 0.5F : 0.0F)) : (data[50] < 0.5D ? (data[11] < 8.5D ? 0.0F : (data[52] < 0.5D ? 0.0F : 1.0F)) : 0.0F)) : 1.0F);
      return pred;
   }
}
