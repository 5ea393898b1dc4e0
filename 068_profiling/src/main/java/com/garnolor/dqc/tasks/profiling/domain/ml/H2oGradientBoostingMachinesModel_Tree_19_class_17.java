/*
 * Scores one feature row with a fixed decision tree. High values in column 77 or column 42 return
 * a leaf at once, and deeper nodes split on columns 8, 9, 16 and 2 and on two group tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_19_class_17 {
   static final double score0(double[] data) {
      // For example, columns 77, 42, 8, 9 and 16 at 0, 50, 10, 5 and 0.001 lead to 0.13225289.
      return data[77] < 0.5D?(data[42] < 99.91606140136719D?(data[8] < 9.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?-0.0977683F:(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?-0.09621169F:-0.09579247F)):(data[9] < 22.5D?(data[16] < 0.002045332919806242D?0.13225289F:-0.09610916F):(data[2] < 156.5D?-0.10044447F:-0.09599701F))):0.04388004F):0.1165455F;
   }

   public static final byte[] GRPSPLIT0 = {63, -1, -11, -1, -1, 31};
   public static final byte[] GRPSPLIT1 = {27, -18, -1, -9, -2, -1, -1, -1, -1, -2, 3};
}
