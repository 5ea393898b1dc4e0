/*
 * Scores a row with one fixed decision tree; data[1] is split twice, so with data[6] != 10, a
 * value where 467.5 <= data[1] < 554.5 lands on 0.09227109.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_68_class_1 {
   static final double score0(double[] data) {
      double pred = data[6] != 10.0D ? (data[1] < 554.5D ? (data[1] < 467.5D ? (data[43] < 98.8839340209961D ? (data[25] < 0.4062500596046448D ? -0.095654555F : 0.091086395F) : -0.09576778F) : 0.09227109F) : (data[9] < 11.5D ? -0.095687926F : (data[12] != 2.0D ? (data[37] < 4980.5D ? -0.09565471F : -0.09567172F) : -0.09567297F))) : 0.033425286F;
      return pred;
   }
}
