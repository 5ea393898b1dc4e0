/*
 * Turns one feature row into a leaf score through thresholds on columns 3, 42, 37 and 30, an exact
 * test on column 6 and three category lookups.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_1 {
   static final double score0(double[] data) {
      // A data[6] of 10.0 returns 0.033535335 directly. Otherwise a data[3] of 200 with a data[37]
      // of 500 returns 0.044615634.
      return data[6] != 10.0 ? (data[3] < 173.5 ? (data[42] < 99.49630737304688 ? (!GenModel.bitSetContains(GRPSPLIT0, 5, (int)data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.0959692F : -0.09569167F) : 0.08767759F) : -0.09886709F) : (data[37] < 469.5 ? (data[30] < 0.9921876192092896 ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[32]) ? -0.09567376F : -0.09567595F) : -0.09577039F) : 0.044615634F)) : 0.033535335F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-127, 88, 119, 10};
   public static final byte[] GRPSPLIT1 = new byte[]{127, -17, -11, -2, -2, 31};
   public static final byte[] GRPSPLIT2 = new byte[]{-9, -1, -1, -1, -1, -1, -1, -1, -1, -1, 7};
}
