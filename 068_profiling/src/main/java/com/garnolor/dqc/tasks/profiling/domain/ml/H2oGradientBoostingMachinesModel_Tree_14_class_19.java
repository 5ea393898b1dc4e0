/*
 * Returns the leaf value of one fixed decision tree for a row of doubles. The tree branches on
 * data[88], on bit-set membership of the truncated codes in data[31], data[47] and data[48], and
 * on numeric cut points of data[39], data[23] and data[4]. Seven constant GRPSPLIT tables supply
 * the memberships.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_14_class_19 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // When data[88] is 0.5 or more, the whole left subtree is skipped and the result is
      // 0.10438324. Below that, the second bitSetContains argument is an offset taken from the
      // value before lookup, so the same data[47] code is tested at offset 0 by GRPSPLIT0 and at
      // offset 1 by GRPSPLIT3. Both data[4] leaves split at 920.5. For example, 1000.0 there picks
      // the second value of each pair.
      pred = data[88] < 0.5F?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48])?(data[39] < 8.5F?-0.096762806F:-0.09672691F):-0.09657627F):-0.09598714F):(!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[31])?(data[23] < 0.1875000298023224F?-0.09654207F:-0.09614817F):(!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[31])?-0.09598859F:-0.095929034F)):(!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47])?(data[4] < 920.5F?-0.095981374F:-0.09596028F):(data[4] < 920.5F?-0.09590943F:-0.0959468F)))):0.10438324F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{63, 111, -105, 126, -2, 31};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -1, -9, -1, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{-2, -33, -11, 7};
   public static final byte[] GRPSPLIT3 = new byte[]{-1, -4, -10, -1, -1, 15};
   public static final byte[] GRPSPLIT4 = new byte[]{-1, -25, -1, -1, -2, -1, -1, -1, -1, -1, 3};
   public static final byte[] GRPSPLIT5 = new byte[]{53, -4, -81, -13, -65, -25, -1, 126, -17, 31, 2};
   public static final byte[] GRPSPLIT6 = new byte[]{-55, -73, -5, -59, 127, 31};
}
