/*
 * Scores one threshold tree. When data[6] is not 6, only data[71] and data[11] matter, returning 0
 * or 0.42857143. A data[6] of 6 opens a deeper subtree split mostly on data[41].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_74_class_14 {
   static final double score0(double[] data) {
      double pred = data[6] != 6.0D?(data[71] < 0.5D?0.0F:(data[11] < 5.5D?0.0F:0.42857143F)):(data[41] < 3.0D?0.0F:(data[40] < 5.5D?(data[39] < 41.5D?(data[41] < 18.5D?(data[1] < 190.0D?0.0F:1.0F):(data[76] < 0.5D?(data[41] < 37.0D?1.0F:0.0F):1.0F)):(data[41] < 50.5D?(data[38] < 1.5D?1.0F:(data[41] < 39.0D?(data[11] < 2.5D?1.0F:0.0F):0.0F)):(data[41] < 334.5D?1.0F:0.0F))):(data[76] < 0.5D?(data[41] < 34.5D?1.0F:0.0F):1.0F)));
      return pred;
   }
}
