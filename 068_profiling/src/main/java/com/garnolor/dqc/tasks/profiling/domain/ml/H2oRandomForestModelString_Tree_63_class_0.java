/*
 * Evaluates a fixed decision tree over data and returns 0.0, 0.25 or 1.0; if (int)data[34] is in
 * GRPSPLIT0 at offset 58, the result is 1.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_0 {
   static final double score0(double[] data) {
      // 0.25 is reached only with data[7] < 3.0528, data[24] < 0.0039, data[1] >= 4872.5, data[25]
      // < 0.0156 and data[42] < 93.86.
      double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 58, (int)data[34]) ? (data[7] < 3.0527868270874023D ? (data[24] < 0.003906250465661287D ? (data[1] < 4872.5D ? (data[9] < 44.5D ? 0.0F : (data[2] < 669.5D ? 0.0F : 1.0F)) : (data[25] < 0.01562500186264515D ? (data[42] < 93.85964965820312D ? 0.25F : 0.0F) : 0.0F)) : 0.0F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49]) ? (data[8] < 17.5D ? 1.0F : (data[37] < 235.5D ? 1.0F : (data[28] < 0.5000000596046448D ? 0.0F : (data[21] < 0.5000000596046448D ? 1.0F : 0.0F)))) : 1.0F)) : 1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1};
   public static final byte[] GRPSPLIT1 = new byte[]{16, 0, 0, 0};
}
