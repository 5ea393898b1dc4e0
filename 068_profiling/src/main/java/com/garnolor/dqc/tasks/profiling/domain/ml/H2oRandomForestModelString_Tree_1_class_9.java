/*
 * Uses two splits: data[5] at 28.56 or more together with data[28] below 0.479 gives 1.0, and
 * anything else gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_1_class_9 {
   static final double score0(double[] data) {
      double pred = data[5] < 28.563932418823242D?0.0F:(data[28] < 0.4794922471046448D?1.0F:0.0F);
      return pred;
   }
}
