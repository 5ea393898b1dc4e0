/*
 * Computes one decision-tree score from a row, using numeric thresholds and three bit sets on the
 * code in column 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_10 {
   static final double score0(double[] data) {
      // Needs at least 48 values. When data[20] is below 0.1523437649011612, the three GRPSPLIT
      // checks on data[47] run in order, and a code present in GRPSPLIT0 but absent from GRPSPLIT1
      // yields 0.0.
      return data[0] < 601.5D ? (data[30] < 0.5214844346046448D ? (data[27] < 0.9960938692092896D ? (data[27] < 0.509719967842102D ? (data[37] < 112.5D ? -0.0958762F : -0.09605236F) : -0.095713876F) : -0.10109827F) : (data[3] < 90.0D ? -0.05252887F : 0.11483131F)) : (data[20] < 0.1523437649011612D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? -0.095827006F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.09569031F : -0.09595616F))) : -0.10171742F);
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -13, -1, -1, 15};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -9, -1, -1, 15};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -9, -1, 3};
}
