/*
 * Scores one feature row. Column 39 is split at 11.5, 8.5 and 6.5 in turn, and the right side
 * chains three lookups on category column 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_14 {
   static final double score0(double[] data) {
      // A data[39] of 7.0 returns 0.09895855 and 10.0 returns -0.11259945. One right-side path
      // ends in exactly 0.0.
      return data[39] < 11.5 ? (data[39] < 8.5 ? (data[39] < 6.5 ? (data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? -0.0991553F : -0.07212868F) : -0.10204733F) : 0.09895855F) : -0.11259945F) : (data[2] < 948.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.09575827F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? -0.020428723F : 0.0076456233F))) : 0.09254291F);
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -17, -1, 15};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -67, -1, 7};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -67, -1, 7};
   public static final byte[] GRPSPLIT3 = new byte[]{-1, -67, 1, 0};
}
