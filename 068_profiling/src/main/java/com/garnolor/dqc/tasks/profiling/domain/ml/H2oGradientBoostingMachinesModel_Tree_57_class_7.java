/*
 * Selects a constant leaf value by walking nested threshold, equality and bit-set category tests
 * over one feature array.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_7 {
   static final double score0(double[] data) {
      // Example: data[12]=3.0, data[23]=0.3 and data[37]=50 give -0.095653504; a NaN in data[12]
      // satisfies != 3.0 and takes the left branch.
      double pred = data[12] != 3.0?(!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47])?(data[10] != 2.0?(data[2] < 4855.5?(data[71] < 0.5?-0.09565531F:-0.09565782F):-0.09568028F):-0.09566088F):0.07862934F):(data[23] < 0.5117188096046448?(data[37] < 100.5?-0.095653504F:-0.095664516F):0.09057653F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)33, (byte)16, (byte)-104, (byte)118, (byte)88, (byte)3};
}
