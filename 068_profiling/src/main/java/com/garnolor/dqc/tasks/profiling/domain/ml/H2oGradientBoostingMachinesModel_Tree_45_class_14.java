/*
 * Scores a numeric row through one fixed decision tree whose left side splits data[39] into bands.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_14 {
   static final double score0(double[] data) {
      // data[39] bands: from 6.5 up to 8.5 gives 0.08170417, and from 8.5 up to 11.5 gives
      // -0.10768943. From 11.5 up, data[2] at or above 948.5 gives 0.08410715.
      double pred = data[39] < 11.5?(data[39] < 8.5?(data[39] < 6.5?(data[10] != 2.0?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?-0.09746633F:-0.06505309F):-0.1004183F):0.08170417F):-0.10768943F):(data[2] < 948.5?(data[40] != 4.0?(data[2] < 21.5?(data[1] < 222.5?0.09109983F:-0.04391968F):(data[71] < 0.5?-0.095957145F:-0.04021284F)):0.04758447F):0.08410715F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -17, -1, 15};
}
