/*
 * A tree of threshold tests only: a data[70] of 0.5 or more, or NaN, returns 1. Otherwise
 * data[29], data[7] and data[27] decide the result.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_35_class_7 {
   static final double score0(double[] data) {
      double pred = data[70] < 0.5D?(data[29] < 0.0029296879656612873D?(data[7] < 1.5342210531234741D?0.0F:(data[27] < 0.1953125298023224D?1.0F:0.0F)):0.0F):1.0F;
      return pred;
   }
}
