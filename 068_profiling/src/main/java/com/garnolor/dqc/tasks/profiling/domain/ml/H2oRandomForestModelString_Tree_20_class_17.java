/*
 * Scores one decision tree: data[78] at 0.5 or above gives 1.0, and data[25] at about 0.939 or
 * more leaves the result to data[11] and data[37] alone.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_20_class_17 {
   static final double score0(double[] data) {
      double pred = data[78] < 0.5D?(data[25] < 0.9394532442092896D?(data[7] < 0.0939318984746933D?(data[28] < 0.5000000596046448D?0.0F:1.0F):(data[9] < 22.5D?(data[1] < 443.5D?(data[13] < 0.5D?(data[12] < 1.5D?(data[27] < 0.9500001072883606D?0.0F:(data[55] < 0.5D?(data[6] != 9.0D?0.0F:1.0F):0.0F)):0.0F):1.0F):0.0F):0.0F)):(data[11] < 16.5D?1.0F:(data[37] < 937.5D?0.0F:1.0F))):1.0F;
      return pred;
   }
}
