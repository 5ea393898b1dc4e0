/*
 * Scores a row with one fixed tree. A code in data[47] that is found in GRPSPLIT0 returns
 * 0.061552633; otherwise nested thresholds on data[16] split the row into three bands before any
 * further tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_76_class_5 {
   static final double score0(double[] data) {
      // Example: data[16]=0.002 lies between the two lowest cuts, so when data[10] is not 2.0 it
      // yields 0.06538587.
      double pred = (
         !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
            ? (data[10] != 2.0 ? (data[16] < 0.003906250465661287 ? (data[16] < 0.0005187988863326609 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09565392f : -0.095652185f) : 0.06538587f) : (data[16] < 0.01168823428452015 ? (data[23] < 0.1640625149011612 ? 0.09229502f : -0.09565221f) : (data[0] < 996.5 ? -0.09565224f : -0.09565221f))) : (data[37] < 937.5 ? -0.09565273f : -0.09565335f))
            : 0.061552633f
      );
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 4, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -17, -17, -9, -2, -2, -1, -1, -1, -1, 3};
}
