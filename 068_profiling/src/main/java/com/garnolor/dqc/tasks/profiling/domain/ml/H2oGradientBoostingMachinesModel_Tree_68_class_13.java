/*
 * Evaluates one fixed decision tree over a row; data[47] is tested against two different category
 * sets, GRPSPLIT0 at the root and GRPSPLIT3 deeper inside its in-set branch, so a code's path
 * depends on both memberships.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_68_class_13 {
   static final double score0(double[] data) {
      // Example: data[47] inside GRPSPLIT0, data[16] = 0.1 and data[30] = 0.5 reach 0.09565514.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]) ? -0.09565519F : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[35]) ? -0.095652916F : -0.095652215F)) : (data[16] < 0.0498046949505806D ? (data[71] < 0.5D ? (data[42] < 99.90406799316406D ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? -0.09565269F : -0.09565307F) : -0.09565282F) : (data[41] < 18.0D ? -0.09565462F : (data[75] < 0.5D ? -0.09565248F : -0.095652245F))) : (data[30] < 0.7714844942092896D ? 0.09565514F : (data[10] < 2.0D ? -0.09565241F : -0.095652185F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -9, -1, -4, -1, 27};
   public static final byte[] GRPSPLIT1 = new byte[]{126, -1, -1, -1};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -1, -1, -17, -1, -1, -65, -1, 1};
   public static final byte[] GRPSPLIT3 = new byte[]{-33, -65, -1, -1, -1, 31};
}
