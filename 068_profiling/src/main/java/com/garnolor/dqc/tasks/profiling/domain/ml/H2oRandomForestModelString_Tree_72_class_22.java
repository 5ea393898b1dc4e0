/*
 * Single-expression tree: data[8] at or above 39.5, or NaN, returns 0.92.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_72_class_22 {
   static final double score0(double[] data) {
      return data[8] < 39.5D?(data[89] < 0.5D?(data[14] < 0.5859375596046448D?0.0F:1.0F):1.0F):0.92F;
   }
}
