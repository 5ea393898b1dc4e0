/*
 * Threshold-only tree scoring a row. data[5] below 16.115703582763672, or data[11] below 17,
 * returns 0.0 immediately.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_73_class_13 {
   static final double score0(double[] data) {
      return data[5] < 16.115703582763672D?0.0F:(data[11] < 17.0D?0.0F:(data[28] < 0.2441406548023224D?(data[9] < 28.0D?1.0F:0.0F):(data[10] == 1.0D?(data[16] < 0.0312500037252903D?0.0F:1.0F):0.0F)));
   }
}
