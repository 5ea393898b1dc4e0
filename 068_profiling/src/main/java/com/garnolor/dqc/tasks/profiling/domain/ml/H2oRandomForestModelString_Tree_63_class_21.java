/*
 * Evaluates a deep fixed decision tree over data with leaves 0.0, 0.1, 0.5, 0.75, 0.78571427 and
 * 1.0; (int)data[34] in GRPSPLIT0 at offset 14 returns 1.0, and otherwise data[23] >= 0.00195
 * returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_21 {
   static final double score0(double[] data) {
      // With data[23] < 0.00195 and (int)data[45] in GRPSPLIT1, data[71] >= 0.5 and data[41] >=
      // 34.5 give 0.78571427, while data[71] < 0.5 and data[1] >= 443.5 give 0.1 or 0.0 depending
      // on (int)data[47] in GRPSPLIT3.
      double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 14, (int)data[34]) ? (data[23] < 0.0019531252328306437D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45]) ? 0.0F : (data[71] < 0.5D ? (data[1] < 443.5D ? (data[41] < 39.0D ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31]) ? 0.0F : (data[30] < 0.2500000298023224D ? (data[36] < 3.0D ? 0.0F : (data[60] < 0.5D ? (data[23] < 0.0008814024622552097D ? (data[38] < 2.5D ? 0.0F : 0.5F) : 0.0F) : 0.0F)) : 0.0F)) : 0.75F) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? 0.0F : 0.1F)) : (data[41] < 34.5D ? (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[33]) ? 0.0F : (data[41] < 3.5D ? (data[12] < 1.5D ? 1.0F : 0.0F) : 0.0F)) : 0.78571427F))) : 0.0F) : 1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0, 0, 0, -128};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT3 = new byte[]{0, 0, 0, 1};
   public static final byte[] GRPSPLIT4 = new byte[]{1, 0, 0, 0};
}
