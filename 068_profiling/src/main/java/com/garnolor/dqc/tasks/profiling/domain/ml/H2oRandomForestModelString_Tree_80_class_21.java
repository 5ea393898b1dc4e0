/*
 * Maps a feature row to 0 or 1 through one fixed threshold tree whose first split asks whether
 * data[11] equals exactly 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_80_class_21 {
   static final double score0(double[] data) {
      double pred = (double)(data[11] == 3.0D?(data[73] < 0.5D?(data[39] < 41.5D?(data[75] < 0.5D?0.0F:1.0F):(data[39] < 71.5D?1.0F:0.0F)):1.0F):(data[4] < 3744.5D?(data[73] < 0.5D?0.0F:(data[7] < 1.4820365905761719D?1.0F:0.0F)):(data[75] < 0.5D?0.0F:1.0F)));
      return pred;
   }
}
