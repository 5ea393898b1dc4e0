/*
 * Scores one row with a fixed decision tree whose root tests the truncated code in data[49]
 * against GRPSPLIT0 with offset 33; data needs at least 76 entries, since data[75] is read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_76_class_19 {
   static final double score0(double[] data) {
      double pred = (
         !GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])
            ? (data[10] != 2.0 ? (data[71] < 0.5 ? (data[43] < 99.88839721679688 ? (data[39] < 33.5 ? -0.095652446f : -0.09565253f) : -0.095652364f) : (data[41] < 21.5 ? -0.095653206f : (data[75] < 0.5 ? -0.0956523f : -0.0956522f))) : (data[37] < 937.5 ? -0.09565276f : -0.09565337f))
            : 0.095653154f
      );
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1};
}
