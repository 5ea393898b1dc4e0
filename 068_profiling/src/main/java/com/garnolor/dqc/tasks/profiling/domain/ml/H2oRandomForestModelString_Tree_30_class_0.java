/*
 * Scores one decision tree by walking nested comparisons over the feature array data and returning
 * the leaf value it reaches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_30_class_0 {
   static final double score0(double[] data) {
      // Example: data[11] == 10 and data[12] == 3 skip the left subtree and give 1.0.
      double pred = data[11] != 10.0 ? (data[9] < 25.5 ? 0.0F : (data[10] != 1.0 ? (data[23] < 0.8007813692092896 ? (data[50] < 0.5 ? 0.2F : 1.0F) : 0.0F) : (data[21] < 0.1054687649011612 ? (data[5] < 15.226545333862305 ? (data[5] < 11.742057800292969 ? 0.0F : (data[39] < 49.5 ? 1.0F : 0.0F)) : (data[4] < 76240.5 ? (data[12] != 5.0 ? 0.0F : 1.0F) : 1.0F)) : 0.0F))) : (data[12] < 2.5 ? 0.0F : 1.0F);
      return pred;
   }
}
