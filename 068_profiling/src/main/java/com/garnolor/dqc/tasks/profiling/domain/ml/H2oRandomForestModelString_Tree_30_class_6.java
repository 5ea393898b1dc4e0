/*
 * Scores one decision tree without categorical sets; when data[11] equals 12, it gives 1.0 if
 * data[25] is below 0.3085937798 and 0.0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_30_class_6 {
   static final double score0(double[] data) {
      // Otherwise, data[9] below 41.5 returns 1.0 just when data[66] is at or above 0.5.
      double pred = data[11] != 12.0 ? (data[9] < 41.5 ? (data[66] < 0.5 ? 0.0F : 1.0F) : (data[15] < 0.005859375931322575 ? (data[20] < 0.3164062798023224 ? (data[1] < 3101.0 ? (data[66] < 0.5 ? 0.0F : 1.0F) : (data[9] < 126.5 ? (data[30] < 0.4750000536441803 ? 1.0F : 0.0F) : 0.0F)) : 0.0F) : 0.0F)) : (data[25] < 0.3085937798023224 ? 1.0F : 0.0F);
      return pred;
   }
}
