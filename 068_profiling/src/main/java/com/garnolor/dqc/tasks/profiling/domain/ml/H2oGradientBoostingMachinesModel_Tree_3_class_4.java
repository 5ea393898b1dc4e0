/*
 * Scores one feature row by nested tests, starting with a category lookup on column 31 and then
 * thresholds on columns 9 and 22.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_3_class_4 {
   static final double score0(double[] data) {
      // When the column 31 lookup misses, column 9 gets a range test and then an exact one. A
      // data[9] of 2.0 returns 0.22300793, while 1.0 returns -0.10860501.
      return !GenModel.bitSetContains(GRPSPLIT0, 23, (int)data[31]) ? (data[9] < 3.5 ? (data[9] != 2.0 ? -0.10860501F : 0.22300793F) : (data[22] < 0.002843156922608614 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49]) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[49]) ? -0.09851116F : -0.0019104963F) : 0.14196722F) : 0.13137552F)) : 0.23947842F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-123, 0, 0, 0, 0, 0, 13};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 16, -128, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 8, 108, 66, 2};
}
