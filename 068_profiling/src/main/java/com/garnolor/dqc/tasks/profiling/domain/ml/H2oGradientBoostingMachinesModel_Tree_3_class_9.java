/*
 * Scores one feature row by nested tests: an exact check on column 6, lookups on category columns
 * 47, 31 and 32, and thresholds on columns 39, 5 and 4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_3_class_9 {
   static final double score0(double[] data) {
      // Only a data[6] of exactly 29.0 returns 0.19814399 directly, while 29.5 or NaN compares
      // unequal and enters the subtree. Every other leaf lies between -0.0989 and -0.0976, so the
      // first test decides most of the result.
      return data[6] != 29.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? (data[39] < 14.5 ? -0.09889872F : -0.09855144F) : (data[5] < 44.528106689453125 ? -0.098319456F : -0.09776971F)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[32]) ? -0.09795286F : -0.0978898F) : -0.09777955F)) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47]) ? (data[5] < 16.657514572143555 ? (data[4] < 958.0 ? -0.0979322F : -0.09791973F) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47]) ? -0.09779617F : -0.09786169F)) : -0.09763025F)) : 0.19814399F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-97, -76, 66, 63, -1, 15};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{63, -1, -73, 126};
   public static final byte[] GRPSPLIT3 = new byte[]{-67, -19, 37, -46, 31, -92, -97, 106, -49, 27, 2};
   public static final byte[] GRPSPLIT4 = new byte[]{-3, -65, 31, -1, 31, -65, -1, -1, -49, 61};
   public static final byte[] GRPSPLIT5 = new byte[]{-55, -105, -5, -59, -61, 29};
   public static final byte[] GRPSPLIT6 = new byte[]{-1, -33, -1, -10, -27, 1};
}
