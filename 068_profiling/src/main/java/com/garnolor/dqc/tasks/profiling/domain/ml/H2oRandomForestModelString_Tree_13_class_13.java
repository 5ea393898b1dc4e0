/*
 * Returns 0.6 when data[5] is at least 16.115704 and data[16] is at least 0.04003907, and 0
 * otherwise. A NaN in either column falls through to the right-hand branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_13_class_13 {
   static final double score0(double[] data) {
      double pred = data[5] < 16.115703582763672D?0.0F:(data[16] < 0.0400390699505806D?0.0F:0.6F);
      return pred;
   }
}
