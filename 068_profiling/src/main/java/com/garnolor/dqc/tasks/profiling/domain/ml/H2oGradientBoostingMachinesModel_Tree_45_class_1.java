/*
 * Returns one fixed decision tree's leaf value for a numeric row.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_1 {
   static final double score0(double[] data) {
      // data[8] equal to 9.0 leaves only data[50] to decide. Otherwise data[37] falls into one of
      // three bands: at or above 4995 gives 0.056643385, and from 1717.5 up to 4995 gives
      // -0.097003825.
      double pred = data[8] != 9.0?(data[37] < 4995.0?(data[37] < 1717.5?(data[42] < 99.52029418945312?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?-0.09597049F:0.06412684F):-0.09608225F):-0.097003825F):0.056643385F):(data[50] < 0.5?0.029028907F:-0.09565529F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 2, 0};
}
