/*
 * Evaluates one fixed decision tree in which nine category bit sets drive most splits. Each set is
 * checked against data[31], data[33], data[47] or data[49], truncated to an int code. Every leaf
 * but one is a small negative value. The only positive leaf, 0.10383474, is reached when data[24]
 * is not below the root threshold, which includes NaN.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_22 {
   static final double score0(double[] data) {
      // Each bitSetContains call takes a set, an offset and the code. The same column is tested
      // against different sets at successive depths; data[31], for instance, meets GRPSPLIT0,
      // GRPSPLIT5, GRPSPLIT7 and GRPSPLIT8. The (int) cast truncates toward zero, so 4.9 tests
      // code 4 and NaN tests code 0.
      double pred = data[24] < 0.7441407442092896D ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? (data[5] < 15.538800239562988D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47]) ? (data[41] < 17.5D ? -0.09626772F : -0.095982976F) : (!GenModel.bitSetContains(GRPSPLIT2, 2, (int)data[49]) ? -0.09597329F : -0.0957704F)) : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[47]) ? (data[9] < 44.5D ? -0.09590025F : -0.09610918F) : (!GenModel.bitSetContains(GRPSPLIT4, 2, (int)data[47]) ? -0.095747985F : -0.0957448F))) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT6, 1, (int)data[33]) ? (!GenModel.bitSetContains(GRPSPLIT7, 0, (int)data[31]) ? -0.09576072F : -0.095765896F) : -0.095758796F) : (!GenModel.bitSetContains(GRPSPLIT8, 0, (int)data[31]) ? -0.09572972F : -0.09572404F))) : 0.10383474F;
      return pred;
   }

   // category bit sets used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -9, -10, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT1 = new byte[]{-97, -11, 91, 63, -1, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -3, -1, -65};
   public static final byte[] GRPSPLIT3 = new byte[]{-1, -67, 127, 127, -65, 3};
   /**
    * This set is paired with offset 2 and is consulted only when GRPSPLIT3 contains the data[47]
    * code. GRPSPLIT3 and GRPSPLIT1 test that same column with offset 1.
    */
   public static final byte[] GRPSPLIT4 = new byte[]{-1, -37, -1, -1, -1};
   public static final byte[] GRPSPLIT5 = new byte[]{53, -8, -112, -46, 15, -60, 15, 74, -114, 27, 2};
   public static final byte[] GRPSPLIT6 = new byte[]{-109, -72, 46, -3, -18, -69, -73, -25, -8, 6};
   public static final byte[] GRPSPLIT7 = new byte[]{-37, -1, -1, -1, -1, -2, -1, -1, -1, 29, 3};
   public static final byte[] GRPSPLIT8 = new byte[]{-1, -1, -1, 31, -7, -35, -1, -6, -5, -1, 3};
}
