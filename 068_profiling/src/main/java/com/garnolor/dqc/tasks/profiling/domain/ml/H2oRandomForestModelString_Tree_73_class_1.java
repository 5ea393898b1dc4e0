/*
 * Scores a row with one threshold-only decision tree. data[2] at or above 4994.5 is decided by
 * data[43] alone.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_73_class_1 {
   static final double score0(double[] data) {
      return data[2] < 4994.5D?(data[52] < 0.5D?(data[2] < 527.0D?(data[25] < 0.5273438096046448D?(data[5] < 15.226545333862305D?(data[54] < 0.5D?0.0F:1.0F):0.0F):(data[5] < 22.33981704711914D?1.0F:0.0F)):0.0F):1.0F):(data[43] < 92.85714721679688D?0.0F:1.0F);
   }
}
