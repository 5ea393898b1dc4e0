/*
 * Maps a feature row to 0 or 1 with a fixed threshold tree; a data[14] at or above 0.3208, or NaN,
 * gives 1 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_80_class_22 {
   static final double score0(double[] data) {
      double pred = (double)(data[14] < 0.32080081105232239D?(data[4] < 9036.0D?(data[6] < 504.0D?0.0F:1.0F):(data[4] < 15162.5D?(data[9] < 82.5D?0.0F:1.0F):0.0F)):1.0F);
      return pred;
   }
}
