/*
 * Returns 0.7058824 only when data[23] is at least 0.98584, data[24] is below 0.5000000596 and
 * data[11] is at least 9.5. Otherwise returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_12_class_6 {
   static final double score0(double[] data) {
      double pred = data[23] < 0.9858399629592896D?0.0F:(data[24] < 0.5000000596046448D?(data[11] < 9.5D?0.0F:0.7058824F):0.0F);
      return pred;
   }
}
