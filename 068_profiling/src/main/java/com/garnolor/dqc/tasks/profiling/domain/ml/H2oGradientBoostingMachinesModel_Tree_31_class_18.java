/*
 * Scores one row with a decision tree whose root looks up data[49] in GRPSPLIT0 at offset 2, with
 * further set tests on data[47], and returns the leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_18 {
   static final double score0(double[] data) {
      // A data[49] found in GRPSPLIT0 returns 0.096428506. Otherwise data[39] decides first: for
      // example, 120 falls between 108 and 150.5 and returns 0.06577099.
      return !GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[49]) ? (data[39] < 108.0D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[12] < 4.5D ? -0.097064316F : -0.09574298F) : (!GenModel.bitSetContains(GRPSPLIT2, 7, (int)data[47]) ? (data[43] < 99.77679443359375D ? -0.09574646F : -0.0959849F) : (data[8] < 15.5D ? 0.073060706F : -0.09566711F))) : (data[39] < 150.5D ? 0.06577099F : -0.09576577F)) : 0.096428506F;
   }

   public static final byte[] GRPSPLIT0;
   public static final byte[] GRPSPLIT1;
   public static final byte[] GRPSPLIT2;

   static {
      GRPSPLIT0 = new byte[]{-111, 2, 0, 72};
      GRPSPLIT1 = new byte[]{127, -45, -3, -1, -1, 31};
      GRPSPLIT2 = new byte[]{-3, 4, 1, 20, 20};
   }
}
