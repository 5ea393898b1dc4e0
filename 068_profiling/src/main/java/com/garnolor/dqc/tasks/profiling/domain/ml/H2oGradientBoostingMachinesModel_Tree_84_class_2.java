/*
 * Returns a tree leaf value for one row. Slot 56 at or above 0.5 yields 0.09565639; otherwise the
 * truncated level in slot 49 is checked against GRPSPLIT0, and on a miss numeric thresholds choose
 * the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_84_class_2 {
   static final double score0(double[] data) {
      double pred = data[56] < 0.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[25] < 0.0312500037252903?(data[39] < 48.5?(data[25] < 0.020458821207284927?-0.08368952F:0.08414699F):(data[12] < 2.5?-0.09565245F:-0.09565767F)):(data[27] < 0.8515626192092896?0.06469119F:(data[6] < 23.5?-0.095652215F:-0.09565228F))):0.0448123F):0.09565639F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 16, 2, 0};

}
