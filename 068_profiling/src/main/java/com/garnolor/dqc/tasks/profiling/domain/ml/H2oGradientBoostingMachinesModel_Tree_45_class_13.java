/*
 * Walks a numeric row through one fixed decision tree and returns its leaf. Three category sets
 * feed membership tests on three different features.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_13 {
   static final double score0(double[] data) {
      // A row with data[8] exactly 17.0 skips every set test and is settled by data[30] alone:
      // 0.071489125 below 0.6367, otherwise 0.025898704.
      double pred = data[8] != 17.0?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[7] < 1.9516961574554443?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[33])?-0.09566666F:-0.09565368F):-0.0956979F):(data[43] < 99.88839721679688?(data[5] < 15.226545333862305?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31])?-0.095676154F:-0.09565324F):(data[2] < 4911.5?-0.095655404F:-0.095668435F)):-0.09567306F)):(data[30] < 0.6367188096046448?0.071489125F:0.025898704F);
      return pred;
   }

   /**
    * GRPSPLIT0 is tested on data[47] at offset 0, GRPSPLIT1 on data[33] at offset 1, and GRPSPLIT2
    * on data[31] at offset 1.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{127, -25, -9, -4, -1, 31};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, 7};
   public static final byte[] GRPSPLIT2 = new byte[]{-3, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3};
}
