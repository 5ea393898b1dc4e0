/*
 * Maps a row to 0.8333333 or 0. Only a data[8] of at least 32.5 combined with a data[24] below
 * 0.5000000596 yields the nonzero leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_12_class_12 {
   static final double score0(double[] data) {
      // The leaf is a float literal widened to double, so the result is the nearest float to 5/6,
      // not exactly 0.8333333.
      double pred = data[8] < 32.5F?0.0F:(data[24] < 0.5000000596046448D?0.8333333F:0.0F);
      return pred;
   }
}
