/*
 * Picks a leaf value by threshold tests on data[22], [9], [10] and [2], plus one category bit-set
 * test on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_0 {
   static final double score0(double[] data) {
      // Example: data[22]=0.01 skips all other tests and yields 0.08977779.
      double pred = data[22] < 0.005578150041401386?(data[9] < 52.5?(data[10] < 2.5?(!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47])?(data[9] < 42.5?-0.09565603F:0.054620683F):0.09435133F):0.08849254F):(data[2] < 446.5?-0.09587821F:0.09278952F)):0.08977779F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)33, (byte)20, (byte)80, (byte)71, (byte)27, (byte)3};
}
