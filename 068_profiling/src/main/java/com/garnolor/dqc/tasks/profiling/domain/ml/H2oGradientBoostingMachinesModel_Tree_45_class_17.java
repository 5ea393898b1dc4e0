/*
 * Returns one fixed decision tree's leaf value for a numeric row, with category sets on data[47]
 * and data[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_17 {
   static final double score0(double[] data) {
      // The data[3] != 1.0 test is reached only below 173.5, so data[3] = 1.0 gives 0.09161347. At
      // or above 173.5, or NaN, data[30], data[5] and data[16] decide between negative leaves
      // only.
      double pred = data[3] < 173.5?(data[3] != 1.0?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[22] < 0.0029361979104578495?(data[42] < 99.51390075683594?-0.0956787F:-0.09578411F):-0.09653551F):0.084313095F):0.09161347F):(data[30] < 0.9980469942092896?(data[5] < 20.77924919128418?(data[16] < 0.005413386505097151?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[32])?-0.09566447F:-0.095663115F):-0.09570411F):-0.096068464F):-0.096463576F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{52, 64, 6, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-11, -1, 127, -1, -1, 31, -1, -1, -33, -1, 1};
}
