/*
 * Evaluates one fixed decision tree on a row, branching first on whether the truncated data[47]
 * code lies in GRPSPLIT0, then on data[1], data[8] and data[43] thresholds and further set tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_68_class_17 {
   static final double score0(double[] data) {
      // Example: data[47] outside GRPSPLIT0, data[1] = 100 and data[8] = 6 give 0.03866317, while
      // data[1] = 200 with data[43] = 99.9 gives -0.09568524.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[1] < 111.5D ? (data[8] < 5.5D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.09566255F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[32]) ? -0.09565232F : -0.09565221F)) : 0.03866317F) : (data[43] < 99.88839721679688D ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? -0.09565308F : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[47]) ? 0.0F : -0.06688622F)) : -0.09568524F)) : 0.0956713F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{54, 72, 4, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{57, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{123, 109, -9, -12, -33, 77, -15, 63, 31, 105, 15};
   public static final byte[] GRPSPLIT3 = new byte[]{-1, -1, -33, -1, 127};
   public static final byte[] GRPSPLIT4 = new byte[]{-1, -1, -33, -1, 127};
}
