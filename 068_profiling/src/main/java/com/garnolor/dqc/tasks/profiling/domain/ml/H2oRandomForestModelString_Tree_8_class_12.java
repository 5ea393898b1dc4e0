/*
 * Returns 1 only for data[39] below 1.5, data[37] not below 742, data[26] not below 0.5, data[4]
 * below 4273.5, data[9] not below 22.5 and data[89] below 0.5. Every other path gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_8_class_12 {
   static final double score0(double[] data) {
      double pred = data[39] < 1.5F?(data[37] < 742.0F?0.0F:(data[26] < 0.5000000596046448?0.0F:(data[4] < 4273.5F?(data[9] < 22.5F?0.0F:(data[89] < 0.5F?1.0F:0.0F)):0.0F))):0.0F;
      return pred;
   }
}
