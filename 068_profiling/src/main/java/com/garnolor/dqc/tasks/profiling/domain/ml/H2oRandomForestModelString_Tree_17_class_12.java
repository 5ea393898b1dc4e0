/*
 * Yields 0.9230769 only when column 23 is under 0.0009765626164153218 and column 8 is at least 31.
 * Otherwise it yields 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_17_class_12 {
   static final double score0(double[] data) {
      double pred = data[23] < 0.0009765626164153218 ? (data[8] < 31.0F ? 0.0F : 0.9230769F) : 0.0F;
      return pred;
   }
}
