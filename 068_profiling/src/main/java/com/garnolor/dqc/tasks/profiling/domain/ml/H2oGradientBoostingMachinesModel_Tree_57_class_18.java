/*
 * Evaluates a fixed decision tree made mostly of category-set tests on data[49], data[48] and
 * data[47], gated by data[39] < 108.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_18 {
   static final double score0(double[] data) {
      // data[47] is checked against GRPSPLIT2 with offset 3 first. GRPSPLIT3 is consulted only
      // when the value falls outside that set.
      double pred = data[39] < 108.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]) ? -0.09573451F : (!GenModel.bitSetContains(GRPSPLIT2, 3, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? -0.09567565F : -0.09565702F) : 0.08937473F)) : 0.09567561F) : (data[8] < 5.0 ? -0.0956934F : 0.08419767F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-111, 2, 0, 72};
   public static final byte[] GRPSPLIT1 = new byte[]{-83, -17, -1, -1, 1};
   public static final byte[] GRPSPLIT2 = new byte[]{-31, -122, 16, 70, -113, 3};
   public static final byte[] GRPSPLIT3 = new byte[]{127, -9, -3, -2, -1, 31};
}
