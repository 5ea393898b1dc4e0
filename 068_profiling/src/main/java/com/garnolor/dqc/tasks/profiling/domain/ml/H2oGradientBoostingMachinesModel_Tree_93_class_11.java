/*
 * Scores one feature row with a fixed decision tree. Its only bit-set lookup, on (int)data[47], is
 * reached when data[10] is not 2.0 and data[37] is at least 937.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_93_class_11 {
   static final double score0(double[] data) {
      // A hit in that lookup returns 0.09565247.
      double pred = data[10] != 2.0D?(data[37] < 937.5D?(data[23] < 0.9843751192092896D?(data[71] < 0.5D?(data[41] < 17.5D?-0.09565222F:-0.095652245F):(data[37] < 59.5D?-0.0956522F:-0.09565242F)):(data[27] < 0.6992188692092896D?-0.09565218F:-0.09565317F)):(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[2] < 4969.5D?(data[9] < 26.5D?-0.09565218F:-0.09565218F):-0.09565219F):0.09565247F)):(data[39] < 7.0D?-0.09565256F:-0.09565225F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
}
