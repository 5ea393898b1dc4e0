/*
 * Returns 1.0 only when all three hold: data[5] is from 38.34468078613281 up to below
 * 55.398475646972656, data[1] is at least 721, and data[22] is below 0.009209356270730495.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_73_class_12 {
   static final double score0(double[] data) {
      return data[5] < 38.34468078613281D?0.0F:(data[1] < 721.0D?0.0F:(data[22] < 0.009209356270730495D?(data[5] < 55.398475646972656D?1.0F:0.0F):0.0F));
   }
}
