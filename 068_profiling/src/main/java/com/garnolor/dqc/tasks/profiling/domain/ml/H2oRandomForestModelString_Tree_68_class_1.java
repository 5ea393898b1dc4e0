/*
 * Splits on data[1] at 4983.5. Below that threshold it tests data[53] and then data[54]; at or
 * above it, it tests data[52]. Each of these tests is at 0.5, and the result is 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_68_class_1 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      pred = data[1] < 4983.5 ? (data[53] < 0.5 ? (data[54] < 0.5 ? 0.0F : 1.0F) : 1.0F) : (data[52] < 0.5 ? 0.0F : 1.0F);
      return pred;
   }
}
