/*
 * Returns the leaf value of one fixed decision tree for a numeric row, and keeps one category set
 * for data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_9 {
   static final double score0(double[] data) {
      // A row with data[6] exactly 29.0 returns 0.0956951 whatever else it holds. A NaN there is
      // != 29.0 and goes on to the deeper tests.
      double pred = data[6] != 29.0?(data[10] != 2.0?(data[42] < 99.90406799316406?(data[39] < 9.5?(!GenModel.bitSetContains(GRPSPLIT0, 4, (int)data[31])?-0.09567293F:-0.09565344F):(data[29] < 0.0859375149011612?-0.0956578F:-0.09567273F)):-0.09567557F):(data[37] < 937.5?-0.095663086F:-0.09568628F)):0.0956951F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -4, -8, -34, -1, -1, -19, -9, -8, 127};
}
