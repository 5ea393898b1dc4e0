/*
 * Returns a tree leaf value. A slot 48 level present in GRPSPLIT0 returns 0.094080724 at once;
 * otherwise exact equality of slot 10 with 2.0, then thresholds on slots 23, 71, 41, 27, 8, 6 and
 * 37, pick the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_84_class_7 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[10] != 2.0?(data[23] < 0.9843751192092896?(data[71] < 0.5?(data[41] < 17.5?-0.095652275F:-0.095652394F):(data[41] < 34.5?-0.09565265F:-0.09565222F)):(data[27] < 0.1835937798023224?(data[8] < 11.5?0.09565301F:-0.095652185F):(data[6] < 27.5?-0.09565229F:-0.0956525F))):(data[37] < 937.5?-0.09565242F:-0.095653005F)):0.094080724F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{64, 0, -56, 6};
}
