/*
 * Scores one decision tree over the feature array, using GenModel.bitSetContains on GRPSPLIT0 for
 * the categorical split on data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_30_class_10 {
   static final double score0(double[] data) {
      // data[49] is truncated by the int cast before the set lookup, and a NaN casts to 0. Reads
      // up to data[89], so data must hold at least 90 entries.
      double pred = data[11] != 10.0 ? (data[9] < 36.5 ? 0.0F : (data[12] < 1.5 ? (data[21] < 0.1835937649011612 ? (data[39] < 17.5 ? (data[39] < 1.5 ? (data[37] < 500.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? 0.0F : (data[89] < 0.5 ? 1.0F : 0.0F)) : 0.0F) : 0.0F) : 0.0F) : 0.0F) : 0.0F)) : (data[12] < 2.5 ? (data[9] < 25.5 ? (data[4] < 4273.5 ? 0.33333334F : 0.0F) : 1.0F) : 0.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
