/*
 * Returns a tree leaf value. A slot 32 level absent from GRPSPLIT0 ends at -0.095687464; levels
 * that are present are split further by thresholds on slots 36, 5, 27, 12, 71 and 2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_84_class_4 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32])?-0.095687464F:(data[36] < 968.5?(data[5] < 4.556636333465576?(data[27] < 0.4609375596046448?0.09552809F:-0.095655635F):(data[12] < 4.5?(data[71] < 0.5?-0.047395952F:-0.09565411F):(data[2] < 223.5?0.092515305F:-0.09565322F))):0.091519214F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-33, 59, -81, -2, 59, 125, -1, -1, -97, -5, 31};
}
