/*
 * Returns 1.0 when data[90], data[11] or data[20] is not below 0.5, 41 or 0.4727 respectively;
 * otherwise 1.0 needs data[16] < 0.0078, data[7] < 1.0019 and data[89] not below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_63_class_22 {
   static final double score0(double[] data) {
      double pred = (double)(data[90] < 0.5D ? (data[11] < 41.0D ? (data[20] < 0.4726563096046448D ? (data[16] < 0.007812500931322575D ? (data[7] < 1.0019402503967285D ? (data[89] < 0.5D ? 0.0F : 1.0F) : 0.0F) : 0.0F) : 1.0F) : 1.0F) : 1.0F);
      return pred;
   }
}
