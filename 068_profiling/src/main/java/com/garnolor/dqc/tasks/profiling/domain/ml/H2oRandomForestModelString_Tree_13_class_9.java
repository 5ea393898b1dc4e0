/*
 * Returns 1 only for data[5] in [28.56, 33.74) with data[7] not below 3.246; otherwise 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_13_class_9 {
   static final double score0(double[] data) {
      double pred = (double)(data[5] < 28.563932418823242D?0.0F:(data[7] < 3.2458689212799072D?0.0F:(data[5] < 33.73738098144531D?1.0F:0.0F)));
      return pred;
   }
}
