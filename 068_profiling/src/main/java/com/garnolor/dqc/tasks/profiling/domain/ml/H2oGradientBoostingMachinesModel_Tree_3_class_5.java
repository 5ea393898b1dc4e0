package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Maps a feature row to one leaf score. Column 63 decides first, then thresholds on columns 8, 10
 * and 11 and lookups on category columns 49, 47 and 31.
 */
class H2oGradientBoostingMachinesModel_Tree_3_class_5 {
   static final double score0(double[] data) {
      // Take data[63] below 0.5 and data[8] at 13.0 or more. Then data[11] = 10 returns
      // 0.36695522, and data[11] = 14 with data[10] = 3 returns 0.0042176247.
      return data[63] < 0.5 ? (data[8] < 13.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? -0.10105664F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.09804057F : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31]) ? -0.0984722F : -0.09787585F))) : (data[11] < 13.5 ? 0.36695522F : (data[10] != 1.0 ? 0.0042176247F : (data[30] < 0.5468750596046448 ? -0.097848944F : -0.09823297F)))) : 0.19725667F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-21, -1, -1, -33, 14};
   public static final byte[] GRPSPLIT1 = new byte[]{-77, 95, -5, -25, -1, 1};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -17, -1, -41, -2, -1, -2, -1, -1, -2, 3};
}
