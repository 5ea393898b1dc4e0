/*
 * Returns a tree leaf value. Rows with slot 10 at exactly 2.0 use only slot 37. Other rows split
 * on slot 37 at 937.5, and a slot 47 bit-set hit above that cut returns 0.09565287.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_85_class_11 {
   static final double score0(double[] data) {
      double pred = data[10] != 2.0?(data[37] < 937.5?(data[23] < 0.9843751192092896?(data[71] < 0.5?(data[43] < 99.77679443359375?-0.09565232F:-0.09565232F):(data[37] < 59.5?-0.09565222F:-0.09565276F)):(data[6] < 17.5?-0.09565512F:-0.09565218F)):(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[2] < 4969.5?(data[9] < 26.5?-0.095652185F:-0.09565218F):-0.09565223F):0.09565287F)):(data[37] < 937.5?-0.09565241F:-0.09565313F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
