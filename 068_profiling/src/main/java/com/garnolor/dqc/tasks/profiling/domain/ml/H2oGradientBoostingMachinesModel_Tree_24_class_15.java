/*
 * Returns one decision-tree score from a row, testing category codes with three bit sets before a
 * few thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_15 {
   static final double score0(double[] data) {
      // Needs at least 72 values; a data[49] code found in GRPSPLIT0 returns 0.093697675 without
      // reading other columns.
      return !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]) ? -0.11038021F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? (data[71] < 0.5D ? (data[22] < 0.0011458334047347307D ? -0.096952684F : -0.098589584F) : (data[41] < 15.5D ? 0.069791086F : -0.09582549F)) : 0.01927501F)) : 0.093697675F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{2, 0, 16, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{-5, -49, -59, -35, -19, -1, -97, -1, -1, -5, 5};
   public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 0, 1};
}
