/*
 * Returns 0 when data[21] is below 0.8857; otherwise returns 1 unless data[66] is below 0.5 and
 * data[1] is below 665.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_80_class_6 {
   static final double score0(double[] data) {
      double pred = (double)(data[21] < 0.88574230670928955D?0.0F:(data[66] < 0.5D?(data[1] < 665.0D?0.0F:1.0F):1.0F));
      return pred;
   }
}
