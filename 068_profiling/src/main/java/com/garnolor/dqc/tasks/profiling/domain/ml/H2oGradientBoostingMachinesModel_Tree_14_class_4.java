/*
 * Scores a row with a fixed tree that branches on data[58], a category test on data[31], and
 * numeric cuts.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_14_class_4 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // GRPSPLIT0 is read with offset 4, so data[31] codes below 4 are not members and follow the
      // left branch. A member code returns 0.1513504 when data[58] < 0.5.
      pred = data[58] < 0.5F?(!GenModel.bitSetContains(GRPSPLIT0, 4, (int)data[31])?(data[41] < 13.0F?(data[22] < 0.0006180775817483664F?(data[5] < 15.226545333862305F?-0.0967342F:-0.096254475F):-0.098060764F):(data[39] < 33.5F?0.08677972F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?-0.096679695F:-0.09724016F))):0.1513504F):0.112784006F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-125, 12, 40, 4, 0, -55, 0, 68, -8};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -73, -65, 7};
}
