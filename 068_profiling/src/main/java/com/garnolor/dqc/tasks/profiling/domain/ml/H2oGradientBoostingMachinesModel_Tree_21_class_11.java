/*
 * Evaluates one fixed tree whose root asks whether the truncated data[47] code is in GRPSPLIT0 at
 * offset 0. Codes in the set get one of two positive leaves, chosen by data[50]. All other codes
 * walk a deeper subtree of nearly equal negative leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_11 {
   static final double score0(double[] data) {
      // data[5] is split twice on the same path, first at 15.226545 and then at 12.5176. So
      // data[5]=13 gives -0.096256785 and data[5]=10 gives -0.096079566. A data[42] of 99.916 or
      // more ends at -0.09629687.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[42] < 99.91606140136719D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[5] < 15.226545333862305D ? (data[5] < 12.517599105834961D ? -0.096079566F : -0.096256785F) : (data[2] < 4911.5D ? -0.09584255F : -0.09612772F)) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[33]) ? -0.09574512F : -0.0957408F) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[31]) ? -0.09571437F : -0.09571283F))) : -0.09629687F) : (data[50] < 0.5D ? 0.019825045F : 0.09778533F);
      return pred;
   }

   // category bit sets used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -9, -10, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{53, -8, -112, -46, 15, -60, 15, 74, -114, 27, 2};
   public static final byte[] GRPSPLIT3 = new byte[]{-109, -72, 46, -3, -18, -69, -73, -25, -8, 6};
   public static final byte[] GRPSPLIT4 = new byte[]{-1, -1, -1, -97, -7, -35, -1, -6, -6, -1, 3};
}
