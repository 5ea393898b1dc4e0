/*
 * Scores one decision tree over the feature array; the leaves are 0.0, 1.0 or 0.32.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_30_class_1 {
   static final double score0(double[] data) {
      // A NaN in data[11] counts as not equal to 9, so it takes the left subtree.
      double pred = data[11] != 9.0 ? (data[9] < 11.5 ? (data[42] < 99.90406799316406 ? 0.0F : (data[52] < 0.5 ? 0.0F : 1.0F)) : 0.0F) : (data[12] < 1.5 ? 0.32F : 0.0F);
      return pred;
   }
}
