/*
 * Returns the float leaf of a fixed decision tree walked over one feature row.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_19 {
   static final double score0(double[] data) {
      // Only a bit-set hit on (int)data[49], checked at offset 33, gives the positive 0.09565236;
      // every other path ends in a negative leaf.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 33, (int)data[49])?(data[10] != 2.0D?(data[71] < 0.5D?(data[41] < 25.5D?(data[43] < 99.77679443359375D?-0.095652215F:-0.09565219F):(data[37] < 157.5D?-0.09565225F:-0.09565221F)):(data[41] < 21.5D?-0.09565242F:(data[1] < 234.5D?-0.0956522F:-0.09565218F))):(data[37] < 937.5D?-0.09565228F:-0.09565242F)):0.09565236F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1};
}
