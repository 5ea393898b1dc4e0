/*
 * Scores a row through one decision tree that tests data[6] for 8.0, thresholds on columns 56, 39
 * and 2, and code membership in three bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_2 {
   static final double score0(double[] data) {
      // Needs at least 57 values; data[6] of 8.0 leads straight to data[2], so 90.0 there yields
      // 0.09287881.
      return data[6] != 8.0 ? (data[56] < 0.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[39] < 12.5D ? -0.09593593F : -0.099352926F) : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[49]) ? -0.096532024F : 0.08330319F)) : 0.09089694F) : 0.098309286F) : (data[2] < 83.5D ? -0.09654082F : 0.09287881F);
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-126, 67, -104, -34};
   public static final byte[] GRPSPLIT1 = new byte[]{127, -1, -33, -14, -1, 31};
   public static final byte[] GRPSPLIT2 = new byte[]{83, -6, -19, 119, 7};
}
