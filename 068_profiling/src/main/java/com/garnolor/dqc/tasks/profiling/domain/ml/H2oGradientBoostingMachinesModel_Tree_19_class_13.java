/*
 * Scores one feature row with a fixed decision tree. Column 16 splits it into a deep branch of
 * group tests on columns 47, 31 and 33 and a shallow branch on columns 30 and 12.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_19_class_13 {
   static final double score0(double[] data) {
      // With column 16 at 0.1 and column 30 at 0.5, the result is 0.10564519. On the left side,
      // the `(int)` casts truncate the column values toward zero before the bit lookups, and NaN
      // becomes 0.
      return data[16] < 0.0493164137005806D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?-0.097942755F:(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?(data[5] < 15.226545333862305D?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47])?-0.09626204F:-0.095923774F):(data[2] < 4911.5D?-0.095912315F:-0.09622234F)):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[33])?-0.09578671F:-0.095781006F):(!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[31])?-0.09573437F:-0.0957441F)))):(data[30] < 0.7724610567092896D?0.10564519F:(data[12] < 4.5D?-0.096115336F:-0.09576442F));
   }

   public static final byte[] GRPSPLIT0 = {-1, -65, -9, -1, -1, 27};
   public static final byte[] GRPSPLIT1 = {-1, -25, -9, -10, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT2 = {-1, -11, 95, 63, -1, 1};
   public static final byte[] GRPSPLIT3 = {63, -4, -112, -46, 15, -60, 15, 74, -114, 27, 2};
   public static final byte[] GRPSPLIT4 = {-41, -72, 46, -3, -17, -69, -65, -25, -8, 6};
   public static final byte[] GRPSPLIT5 = {-1, -1, -1, -56, -17, -2, -41, -33, -1, 31};
}
