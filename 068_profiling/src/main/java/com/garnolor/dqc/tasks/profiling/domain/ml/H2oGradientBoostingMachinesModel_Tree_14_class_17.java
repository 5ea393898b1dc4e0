/*
 * Scores one input row with a fixed decision tree. score0 walks numeric thresholds and categorical
 * membership tests over entries of data and returns the leaf value it reaches. The GRPSPLIT arrays
 * are constant bit sets that only GenModel.bitSetContains reads.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_14_class_17 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // The root tests data[77], and any value of 0.5 or more returns 0.1194587 at once. For
      // example, data[77] = 1.0 gives that leaf. NaN also takes that branch, because NaN < 0.5 is
      // false. Each categorical value is cast to int, so 4.9 tests as 4.
      pred = data[77] < 0.5F?(data[1] < 111.5F?(data[1] < 99.5F?(!GenModel.bitSetContains(GRPSPLIT0, 4, (int)data[31])?-0.09823745F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[33])?-0.09609474F:-0.09598846F)):0.18910094F):(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47])?(data[43] < 99.91229248046875F?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])?-0.09631277F:-0.09650199F):-0.09997154F):0.08655419F)):0.1194587F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-45, -4, -33, -34, -1, -33, -1, -1, -33, 127};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -7, -65, -33, -25, 31, -99, -19, -33, 31};
   public static final byte[] GRPSPLIT2 = new byte[]{59, 36, 66, 33, -123, 15};
   public static final byte[] GRPSPLIT3 = new byte[]{-17, -83, -42, -49, 31};
}
