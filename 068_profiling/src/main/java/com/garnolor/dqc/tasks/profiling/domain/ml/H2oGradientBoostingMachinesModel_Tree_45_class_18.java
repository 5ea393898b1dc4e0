/*
 * Scores a numeric row through one fixed decision tree. Membership tests on data[49] and data[47]
 * wrap a band test on data[39].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_18 {
   static final double score0(double[] data) {
      // A data[49] value in GRPSPLIT0, with offset 2, returns 0.0957621 at once. Otherwise
      // data[39] from 108 up to 150.5 gives 0.057007693, and 150.5 or more gives -0.095669955.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[49])?(data[39] < 108.0?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[12] < 4.5?-0.09591862F:-0.09566255F):(!GenModel.bitSetContains(GRPSPLIT2, 7, (int)data[47])?(data[43] < 99.77679443359375?-0.09567204F:-0.095712624F):(data[50] < 0.5?0.07587293F:-0.095653124F))):(data[39] < 150.5?0.057007693F:-0.095669955F)):0.0957621F;
      return pred;
   }

   /**
    * GRPSPLIT0 is tested on data[49] at offset 2, GRPSPLIT1 on data[47] at offset 0, and GRPSPLIT2
    * on data[47] at offset 7.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{-111, 2, 0, 72};
   public static final byte[] GRPSPLIT1 = new byte[]{127, -45, -3, -1, -1, 31};
   public static final byte[] GRPSPLIT2 = new byte[]{125, 44, 1, 20, 48};
}
