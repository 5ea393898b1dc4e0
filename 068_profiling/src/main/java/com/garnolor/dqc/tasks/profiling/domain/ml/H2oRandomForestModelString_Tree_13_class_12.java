/*
 * Returns 1 only when data[5] is at least 38.34468, data[24] is below 0.48632818, data[30] is at
 * least 0.546875 and data[1] is at least 554.5. Otherwise returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_13_class_12 {
   static final double score0(double[] data) {
      double pred = data[5] < 38.34468078613281D?0.0F:(data[24] < 0.4863281846046448D?(data[30] < 0.5468750596046448D?0.0F:(data[1] < 554.5D?0.0F:1.0F)):0.0F);
      return pred;
   }
}
