/*
 * Scores one decision tree; data[11] below 1.5 leads to a GRPSPLIT0 lookup on data[33], otherwise
 * data[27] must reach 0.9833985567 before a 1.0 leaf can be reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_30_class_16 {
   static final double score0(double[] data) {
      // Example: data[11] = 2, data[27] = 0.99 and data[64] = 1 reach 0.0 at the data[64] split.
      // Reads up to data[84].
      double pred = data[11] < 1.5 ? (data[84] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[33]) ? 0.0F : (data[2] < 1451.0 ? 1.0F : 0.0F)) : 0.0F) : (data[27] < 0.9833985567092896 ? 0.0F : (data[64] < 0.5 ? (data[55] < 0.5 ? (data[1] < 443.5 ? (data[40] < 3.5 ? (data[21] < 0.17500002682209015 ? (data[27] < 0.9975098967552185 ? 1.0F : 0.0F) : 0.0F) : 1.0F) : 0.0F) : (data[2] < 3014.0 ? 1.0F : 0.0F)) : 0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-85, 61, 0, 0};
}
