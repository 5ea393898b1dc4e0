/*
 * Walks a small decision tree that returns 1.0 when d[66] is not below 0.5, and otherwise tests
 * d[1], d[39], d[25], d[5] and d[15].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_74_class_6 {
   static final double score0(double[] d) {
      double pred;
      pred = d[66] < 0.5 ? d[1] < 4983.5 ? 0.0F : d[39] < 5.5 ? d[25] < 0.0820312574505806 ? 0.0F : d[5] < 15.226545333862305 ? 0.0F : d[15] < 0.49970000982284546 ? 1.0F : 0.0F : 0.0F : 1.0F;
      return pred;
   }
}
