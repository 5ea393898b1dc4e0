/*
 * Returns one leaf score for a feature row using thresholds on numeric columns and bit-set lookups
 * on category columns 47 and 31.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_3_class_7 {
   static final double score0(double[] data) {
      // Column 12 is tested on two branches. With data[67] < 0.5 and data[23] = 1.0, a data[12] of
      // 3 returns 0.20465818, while a data[12] of 2 goes on to the tests on columns 27 and 4.
      return data[67] < 0.5 ? (data[23] < 0.9853516817092896 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[10] < 1.5 ? -0.09833911F : -0.09871929F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31]) ? -0.0979386F : -0.09777959F)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? (data[6] != 16.0 ? -0.09788679F : -0.09793149F) : (data[12] < 4.5 ? -0.097640395F : -0.09780261F))) : (data[12] < 2.5 ? (data[27] < 0.0312500037252903 ? 0.06574244F : (data[4] < 898.0 ? -0.101520546F : -0.09812097F)) : 0.20465818F)) : 0.19664586F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -76, 78, -65, -1, 15};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{-67, -19, 33, -46, -97, -123, -97, 90, -49, 27, 2};
   public static final byte[] GRPSPLIT3 = new byte[]{-55, -73, -5, -59, -1, 29};
}
