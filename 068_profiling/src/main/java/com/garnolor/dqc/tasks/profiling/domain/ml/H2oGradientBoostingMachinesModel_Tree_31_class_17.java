/*
 * Scores one row with a decision tree that checks data[47] against up to three tables on one path
 * (GRPSPLIT0, GRPSPLIT3 and GRPSPLIT5), together with set tests on data[31], data[32] and
 * data[48]. All six tables are filled once at class initialization.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_17 {
   static final double score0(double[] data) {
      // A code found in GRPSPLIT3 but not in GRPSPLIT5 returns exactly 0.0. A code found in
      // GRPSPLIT0 skips the other tables. Example: data[37]=800 and data[8]=10 reach 0.10319286.
      return !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[1] < 111.5D ? (data[37] < 40.5D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.09649596F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[32]) ? -0.09567996F : -0.09566716F)) : 0.07150716F) : (data[42] < 99.90406799316406D ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[48]) ? -0.095713526F : -0.09574064F) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47]) ? 0.0F : -0.0957772F)) : -0.09706045F)) : (data[37] < 791.0D ? -0.025551524F : (data[8] < 15.5D ? 0.10319286F : 0.0961281F));
   }

   public static final byte[] GRPSPLIT0;
   public static final byte[] GRPSPLIT1;
   public static final byte[] GRPSPLIT2;
   public static final byte[] GRPSPLIT3;
   public static final byte[] GRPSPLIT4;
   public static final byte[] GRPSPLIT5;

   static {
      // Each of the six tables is read at offset 0 except GRPSPLIT1, which is read at offset 1.
      GRPSPLIT0 = new byte[]{54, 72, 6, 0};
      GRPSPLIT1 = new byte[]{25, -2, -1, -10, -1, -1, -2, -1, -1, -3, 3};
      GRPSPLIT2 = new byte[]{-13, -2, -2, -78, 95, 95, -11, -6, -97, -7, 31};
      GRPSPLIT3 = new byte[]{-17, -19, -42, -17, 127};
      GRPSPLIT4 = new byte[]{-2, 121, 125, 111};
      GRPSPLIT5 = new byte[]{-17, -17, -41, -1, 127};
   }
}
