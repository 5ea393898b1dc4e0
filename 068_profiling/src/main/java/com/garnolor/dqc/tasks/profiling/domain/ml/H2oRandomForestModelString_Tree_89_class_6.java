/*
 * Walks one tree over the feature row and returns the leaf it reaches, 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_89_class_6 {
   static final double score0(double[] data) {
      // Only an exact 23.0 in data[39] takes the right branch, where data[65] alone decides. NaN
      // counts as not equal and goes left.
      double pred = data[39] != 23.0F?(data[9] < 30.5F?0.0F:(data[25] < 0.007812500931322575?(data[15] < 0.5000000596046448?(data[65] < 0.5F?0.0F:1.0F):0.0F):(data[21] < 0.7226563692092896?0.0F:(data[66] < 0.5F?(data[5] < 29.45309066772461?1.0F:0.0F):1.0F)))):(data[65] < 0.5F?0.0F:1.0F);
      return pred;
   }
}
