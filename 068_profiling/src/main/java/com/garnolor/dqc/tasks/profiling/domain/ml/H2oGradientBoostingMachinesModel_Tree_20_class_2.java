/*
 * Scores one fixed decision tree whose root tests fdata[6] for inequality with 8.0; exactly 8.0
 * returns 0.10776843 when fdata[2] is at least 83.5, else -0.09767849.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_2 {
   static final double score0(double[] fdata) {
      // GRPSPLIT0 is read with offset 5 against feature 49.
      double pred = fdata[6] != 8.0D?(!GenModel.bitSetContains(GRPSPLIT0, 5, (int)fdata[49])?(fdata[39] < 277.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[49])?-0.09991721F:(fdata[12] < 5.5D?-0.0767793F:-0.09924171F)):0.05929653F):0.0686709F):(fdata[2] < 83.5D?-0.09767849F:0.10776843F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-95, (byte)83, (byte)34, (byte)36};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-3, (byte)127, (byte)106, (byte)-2, (byte)15};
}
