/*
 * Evaluates a decision tree whose leaves are 0 or 1; data[41] at or above 1.5, or data[0] at or
 * above 1130.5, ends in 0 without further reads.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_14_class_10 {
   static final double score0(double[] data) {
      // The deeper path reads data[95], so data needs at least 96 entries for it.
      double pred = (double)(data[41] < 1.5D?(data[0] < 1130.5D?(data[28] < 0.9785157442092896D?0.0F:(data[95] < 0.5D?(data[0] < 422.5D?(data[30] < 0.6562500596046448D?(data[3] < 190.0D?0.0F:1.0F):(data[8] < 15.5D?1.0F:0.0F)):0.0F):0.0F)):0.0F):0.0F);
      return pred;
   }
}
