/*
 * Returns one fixed decision tree's leaf value for a numeric row. The row needs at least 89
 * entries, since data[88] is read first.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_19 {
   static final double score0(double[] data) {
      // data[88] at or above 0.5, or NaN, returns 0.095712595. data[10] exactly 2.0 leaves the
      // choice to data[37] alone.
      double pred = data[88] < 0.5?(data[10] != 2.0?(data[42] < 99.90406799316406?(data[5] < 15.226545333862305?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])?-0.09567577F:-0.09565337F):(data[1] < 1329.5?-0.09565551F:-0.09566808F)):-0.09567273F):(data[37] < 937.5?-0.09566206F:-0.09568194F)):0.095712595F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3};
}
