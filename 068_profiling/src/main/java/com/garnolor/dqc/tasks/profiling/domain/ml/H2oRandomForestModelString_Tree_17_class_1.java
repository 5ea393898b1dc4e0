/*
 * Walks a small decision tree. When column 3 is below 173.5, column 53 alone decides. Otherwise, a
 * result of 1 requires columns 29 and 7 to be under their thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_17_class_1 {
   static final double score0(double[] data) {
      double pred = data[3] < 173.5F ? (data[53] < 0.5F ? 0.0F : 1.0F) : (data[29] < 0.0029296879656612873 ? (data[7] < 1.0436878204345703 ? (data[52] < 0.5F ? (data[54] < 0.5F ? 0.0F : 1.0F) : 1.0F) : 0.0F) : 0.0F);
      return pred;
   }
}
