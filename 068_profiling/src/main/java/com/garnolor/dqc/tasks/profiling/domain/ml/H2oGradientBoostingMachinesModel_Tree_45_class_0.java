/*
 * Scores a numeric row through one fixed decision tree, with two category sets for its membership
 * splits on data[49] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_0 {
   static final double score0(double[] data) {
      // data[7] is tested twice. Below 3.1859 the walk goes deeper. From 3.1859 up to 3.4859 it
      // returns 0.048981346 when data[49] is outside GRPSPLIT0. At 3.4859 or NaN it returns
      // 0.041152686.
      double pred = data[7] < 3.485917091369629?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[7] < 3.1859025955200195?(data[10] < 1.5?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?-0.09567114F:-0.0956535F):(data[2] < 780.5?-0.09569171F:-0.09567742F)):0.048981346F):0.09572487F):0.041152686F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-112, -128, 5, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -17, -9, -2, -1, -1, -1, -1, -1, 3};
}
