/*
 * Scores a row with one fixed decision tree. The root is an exact-equality test on data[12].
 * Category memberships of data[47], data[31], data[49] and data[32] and numeric cuts on data[5],
 * data[9], data[14] and data[2] lead to the leaves, using six constant bit-set tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_14_class_7 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // data[12] equal to 3.0 takes the right subtree, where a data[47] code in GRPSPLIT3 returns
      // 0.110020556 at once. Any other data[12] enters the left subtree. GRPSPLIT0 there is read
      // at offset 2. A member code then depends only on data[2]: for example, 500.0 gives
      // 0.12217776.
      pred = data[12] != 3.0F?(!GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[47])?(data[5] < 40.12300109863281F?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[9] < 20.5F?-0.09666477F:-0.09725012F):(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31])?-0.09643822F:-0.09598128F)):(data[14] < 0.5000000596046448F?-0.10700522F:-0.09643001F)):(data[2] < 948.5F?0.12217776F:-0.095991954F)):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[49])?-0.100006655F:(!GenModel.bitSetContains(GRPSPLIT5, 1, (int)data[32])?-0.09671085F:-0.096221425F)):0.110020556F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{7, 48, 48, -24, -16, 2};
   public static final byte[] GRPSPLIT1 = new byte[]{63, -1, -10, -2, -13, 31};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -25, 127, 127, -2, -1, -1, -1, -1, -1, 3};
   public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0, 1};
   public static final byte[] GRPSPLIT4 = new byte[]{-2, -9, -2, 7};
   public static final byte[] GRPSPLIT5 = new byte[]{-1, -2, -2, -1, -1, -1, -1, 31};
}
