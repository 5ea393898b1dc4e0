/*
 * Returns about 0.885 only when data[8] is not below 32.5 (NaN included) and data[24] is below
 * about 0.5; every other row gets 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_76_class_12 {
   static final double score0(double[] data) {
      double pred;
      if (data[8] < 32.5D) {
         pred = 0.0F;
      } else if (data[24] < 0.5000000596046448D) {
         pred = 0.88461536F;
      } else {
         pred = 0.0F;
      }

      return pred;
   }
}
