/*
 * Scores data with one fixed decision tree returning 0.0 or 1.0; (int)data[34] in GRPSPLIT0 gives
 * 1.0, and otherwise data[7] >= 1.0019 gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_16 {
   static final double score0(double[] data) {
      // Each nested test decides only its own branch; for example, data[43] >= 93.8895 with
      // data[1] < 665.5 and data[36] >= 2.0 returns 1.0 without reading data[42].
      double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34]) ? (data[7] < 1.0019402503967285D ? (data[43] < 93.88951110839844D ? (data[41] < 9.5D ? (data[26] < 0.0703125074505806D ? (data[11] < 15.5D ? (data[2] < 714.5D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[32]) ? (data[1] < 381.5D ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? 0.0F : 1.0F)) : 1.0F) : 0.0F) : 0.0F) : 0.0F) : 0.0F) : (data[1] < 665.5D ? (data[36] < 2.0D ? (data[42] < 99.04057312011719D ? 1.0F : (data[37] < 446.5D ? 1.0F : (data[52] < 0.5D ? 1.0F : 0.0F))) : 1.0F) : (data[52] < 0.5D ? (data[55] < 0.5D ? 0.0F : 1.0F) : 0.0F))) : 0.0F) : 1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-6, 43, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{2, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{-128, 0, 0, 0};
}
