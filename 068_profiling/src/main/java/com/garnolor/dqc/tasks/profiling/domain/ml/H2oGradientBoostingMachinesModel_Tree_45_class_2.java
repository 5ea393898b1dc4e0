/*
 * Scores a numeric row through one fixed decision tree, with one category set on data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_2 {
   static final double score0(double[] data) {
      // data[56] at 0.5 or above returns 0.0958307. With data[49] outside the set, data[7] from
      // 1.1609 up to 1.3150 gives 0.07439578.
      double pred = data[56] < 0.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[7] < 1.3150465488433838?(data[7] < 1.1609394550323486?(data[43] < 99.77679443359375?-0.095695436F:-0.09572397F):0.07439578F):(data[39] < 48.5?(data[9] < 24.5?-0.095753595F:-0.09567209F):-0.09613334F)):0.03084482F):0.0958307F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 16, 2, 0};
}
