/*
 * Evaluates one decision tree split on data[4] at 4009. On the upper side, 1.0 needs data[39]
 * below 3, data[0] below 6421.5 and data[42] at 93.86 or more.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_20_class_1 {
   static final double score0(double[] data) {
      double pred = data[4] < 4009.0D?(data[52] < 0.5D?(data[55] < 0.5D?(data[14] < 0.0664062574505806D?(data[30] < 0.9843751192092896D?0.0F:(data[41] < 20.0D?(data[54] < 0.5D?0.0F:1.0F):0.0F)):0.0F):(data[9] < 11.5D?0.0F:1.0F)):1.0F):(data[39] < 3.0D?(data[0] < 6421.5D?(data[42] < 93.85964965820312D?0.0F:1.0F):0.0F):0.0F);
      return pred;
   }
}
