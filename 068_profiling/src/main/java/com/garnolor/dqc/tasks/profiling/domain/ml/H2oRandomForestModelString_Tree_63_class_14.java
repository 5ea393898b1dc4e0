/*
 * Evaluates a deep fixed decision tree over data; if (int)data[34] is in GRPSPLIT0 at offset 73 it
 * returns 1.0, and otherwise data[23] >= 0.00195 returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_14 {
   static final double score0(double[] data) {
      // The fractional leaves 0.42857143, 0.7692308 and 0.18518518 are returned unchanged; for
      // example, with (int)data[45] in GRPSPLIT1, data[71] >= 0.5, data[41] >= 34.5 and data[25] <
      // 0.03125 give 0.18518518.
      double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 73, (int)data[34]) ? (data[23] < 0.0019531252328306437D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45]) ? 0.0F : (data[71] < 0.5D ? (data[1] < 443.5D ? (data[41] < 58.0D ? (data[1] < 178.5D ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49]) ? 0.0F : (data[28] < 0.05000000447034836D ? (data[27] < 0.5000000596046448D ? (data[39] < 41.0D ? 0.42857143F : 0.0F) : 0.0F) : 0.0F))) : 1.0F) : 0.0F) : (data[41] < 34.5D ? (data[29] < 0.7187501192092896D ? 0.0F : 0.7692308F) : (data[25] < 0.0312500037252903D ? 0.18518518F : 1.0F)))) : 0.0F) : 1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
