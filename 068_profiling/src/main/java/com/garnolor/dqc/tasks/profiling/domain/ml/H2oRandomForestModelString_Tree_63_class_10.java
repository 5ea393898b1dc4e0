/*
 * Decision tree over data gated by GRPSPLIT0: if (int)data[34] is outside that set, the result is
 * 0.0, otherwise leaves of 0.071428575, 0.5 or 1.0 are possible.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_10 {
   static final double score0(double[] data) {
      // 0.5 needs data[26] >= 0.1836, data[14] < 0.2363, data[8] >= 21.5 and data[37] < 391.5.
      double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34]) ? 0.0F : (data[26] < 0.1835937798023224D ? (data[43] < 87.24888610839844D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? 0.0F : 0.071428575F) : 0.0F) : (data[14] < 0.2363281548023224D ? (data[8] < 21.5D ? (data[26] < 0.9872437715530396D ? 1.0F : 0.0F) : (data[37] < 391.5D ? 0.5F : 0.0F)) : 0.0F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 16, 0};
}
