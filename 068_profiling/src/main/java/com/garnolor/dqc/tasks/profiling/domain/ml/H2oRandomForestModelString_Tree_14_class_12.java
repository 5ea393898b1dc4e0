/*
 * Returns 1 only when data[41] < 1.5, data[28] ≥ 0.9785, data[95] < 0.5, data[0] is in [897.5,
 * 1130.5), data[5] ≥ 29.45 and data[14] < 0.25; otherwise 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_14_class_12 {
   static final double score0(double[] data) {
      double pred = (double)(data[41] < 1.5D?(data[0] < 1130.5D?(data[28] < 0.9785157442092896D?0.0F:(data[95] < 0.5D?(data[0] < 897.5D?0.0F:(data[5] < 29.45309066772461D?0.0F:(data[14] < 0.2500000298023224D?1.0F:0.0F))):0.0F)):0.0F):0.0F);
      return pred;
   }
}
