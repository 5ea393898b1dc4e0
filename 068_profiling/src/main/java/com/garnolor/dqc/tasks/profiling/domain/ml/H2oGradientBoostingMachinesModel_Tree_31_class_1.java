/*
 * Walks one decision tree of equality, threshold and set tests, with GRPSPLIT0 read for data[48]
 * and GRPSPLIT1 for data[47], and returns the leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_1 {
   static final double score0(double[] data) {
      // A data[6] of exactly 10 returns 0.039019607. Otherwise, for example, data[3]=200 and
      // data[30]=1.0 skip the data[1] test and reach 0.043321565.
      return data[6] != 10.0D ? (data[3] < 173.5D ? (data[42] < 99.49630737304688D ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.09684944F : -0.09576206F) : 0.089803874F) : -0.10349507F) : (data[30] < 0.9960938692092896D ? (data[1] < 232.5D ? (data[10] != 1.0D ? -0.095727935F : -0.09571896F) : -0.09627504F) : 0.043321565F)) : 0.039019607F;
   }

   public static final byte[] GRPSPLIT0;
   public static final byte[] GRPSPLIT1;

   static {
      GRPSPLIT0 = new byte[]{17, -120, 100, -89};
      GRPSPLIT1 = new byte[]{91, 107, -12, -1, -2, 31};
   }
}
