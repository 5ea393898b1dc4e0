/*
 * Returns a nonzero value only when data[5] lies in [38.3447, 40.0501). Inside that band it
 * returns 1.0 unless data[50] < 0.5 and data[1] < 444, which together give 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_68_class_12 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      pred = data[5] < 38.34468078613281
         ? 0.0F
         : (
            data[5] < 40.0500602722168
               ? (data[50] < 0.5 ? (data[1] < 444.0 ? 0.0F : 1.0F) : 1.0F)
               : 0.0F
         );
      return pred;
   }
}
