/*
 * Scores one row with a decision tree that mixes threshold tests with set-membership tests on the
 * codes in data[31] and data[47]. Each of the four tables below backs exactly one call in score0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_5 {
   static final double score0(double[] data) {
      // The int cast truncates each code before the lookup, and Java turns NaN into 0. A data[47]
      // found in GRPSPLIT0 ends at 0.07983328 at once. Otherwise, for example, data[16]=1,
      // data[9]=20 and data[5]=10 give 0.09721774.
      return !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[16] < 0.0019531252328306437D ? (data[37] < 4995.0D ? (data[10] < 1.5D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.09622611F : -0.095668785F) : (data[23] < 0.01562500186264515D ? -0.096133225F : -0.09572874F)) : -0.0964827F) : (data[9] < 17.5D ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.09578954F : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? -0.09577284F : -0.09571563F)) : (data[5] < 16.133899688720703D ? 0.09721774F : -0.057765573F))) : 0.07983328F;
   }

   public static final byte[] GRPSPLIT0;
   public static final byte[] GRPSPLIT1;
   public static final byte[] GRPSPLIT2;
   public static final byte[] GRPSPLIT3;

   static {
      // Each table is read only together with the offset written at its call site, so changing a
      // table or its offset alone shifts which codes fall into the set.
      GRPSPLIT0 = new byte[]{0, 4, 0, 0};
      GRPSPLIT1 = new byte[]{-1, -17, -25, -9, -2, -1, -1, -1, -1, -1, 3};
      GRPSPLIT2 = new byte[]{-3, -105, 15, 0};
      GRPSPLIT3 = new byte[]{-3, 87, 0, 0};
   }
}
