/*
 * Returns the leaf value of one fixed decision tree. A data[6] equal to 3.0 returns 0.09624696,
 * and other rows split on data[5] before bit-set tests on the levels in data[31] or data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_35_class_16 {
   /**
    * GRPSPLIT2 is read with offset 6, and GRPSPLIT0 and GRPSPLIT1 with offset 1. A NaN in data[6]
    * differs from 3.0 and so enters the tree.
    */
   static final double score0(double[] data) {
      double pred = data[6] != 3.0D ?
            (data[5] < 4.556636333465576D
               ? (data[43] < 88.33705139160156D ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.095683634F : -0.09566789F) : 0.07059627F) : 0.09716809F)
               : (!GenModel.bitSetContains(GRPSPLIT2, 6, (int)data[47]) ? (data[42] < 98.90416717529297D ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? -0.09814173F : -0.09571068F) : -0.09631079F) : 0.09302378F))
               : 0.09624696F;
      return pred;
   }

   // Bit sets of categorical levels used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, -33, -33, -41, -13, 127, -65, -9, -33, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -9, -1, -1, -5, -1, -1, -33, -5, -17, 1};
   public static final byte[] GRPSPLIT2 = new byte[]{7, 32, -62, 24, 121};
   public static final byte[] GRPSPLIT3 = new byte[]{-1, -1, -3, -1, -1, 1};
}
