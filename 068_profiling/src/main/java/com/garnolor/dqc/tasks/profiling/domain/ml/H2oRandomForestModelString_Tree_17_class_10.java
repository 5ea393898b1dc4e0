/*
 * Scores a row with a decision tree that uses numeric tests only, split first at column 3 = 86.5.
 * Above that split, column 29 at or over 0.0029296879656612873 gives 0 before columns 6, 50, 10,
 * 23, 37 and 5 are consulted.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_17_class_10 {
   static final double score0(double[] data) {
      double pred = data[3] < 86.5F ? (data[8] < 9.0F ? 0.0F : (data[1] < 222.5F ? (data[30] < 0.7304688692092896 ? 0.0F : (data[23] < 0.3046875298023224 ? 0.0F : 1.0F)) : 0.0F)) : (data[29] < 0.0029296879656612873 ? (data[6] < 29.5F ? (data[50] < 0.5F ? 0.0F : 1.0F) : (data[10] < 2.0F ? (data[23] < 0.01562500186264515 ? (data[37] < 469.5F ? 1.0F : 0.0F) : (data[5] < 72.13272857666016 ? 1.0F : 0.0F)) : 0.0F)) : 0.0F);
      return pred;
   }
}
