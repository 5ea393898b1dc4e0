/*
 * Evaluates one fixed tree. A data[6] of exactly 29 returns 0.098385066 directly. Every other
 * value, NaN included, passes through category tests on data[31], data[32] and data[47] and
 * thresholds on data[1], data[4], data[5], data[23] and data[41].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_9 {
   static final double score0(double[] data) {
      // Example: with data[47] in GRPSPLIT0, data[1]=200, data[47] also in GRPSPLIT4 at offset 2,
      // and data[4]=1000, the result is -0.09574322.
      double pred = data[6] != 29.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[5] < 15.226545333862305D ? (data[41] < 17.5D ? -0.09619548F : -0.09597907F) : (data[23] < 0.1875000298023224D ? -0.09598534F : -0.09589185F)) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[32]) ? -0.09577816F : -0.09575872F) : -0.095725894F)) : (data[1] < 111.5D ? -0.095728405F : (!GenModel.bitSetContains(GRPSPLIT4, 2, (int)data[47]) ? -0.095763266F : (data[4] < 922.5D ? -0.095754005F : -0.09574322F)))) : 0.098385066F;
      return pred;
   }

   // category bit sets used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{-97, -80, 66, 63, -1, 15};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{53, -4, -128, -46, 31, -124, 15, 74, -114, 27, 2};
   public static final byte[] GRPSPLIT3 = new byte[]{61, -14, -1, -1, -65, -1, -1, -2, -1, 127, 7};
   public static final byte[] GRPSPLIT4 = new byte[]{-5, -37, 127, -6, -81, 3};
}
