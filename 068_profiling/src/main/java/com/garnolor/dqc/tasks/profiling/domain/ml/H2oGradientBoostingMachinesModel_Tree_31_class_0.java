/*
 * Scores one row with a decision tree whose set tests read data[48] and data[31] through three
 * bit-set tables. The root split on data[7] sends high values to a two-leaf branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_0 {
   static final double score0(double[] data) {
      // Example: data[7]=5 and data[30]=0.5 give 0.0906733. On the low side, a data[48] found in
      // GRPSPLIT0 gives 0.08317569, and data[10] at 1.5 or more leaves data[1] < 859.5 to choose
      // the leaf.
      return data[7] < 3.0006024837493896D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? (data[10] < 1.5D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[5] < 15.226545333862305D ? -0.09577459F : -0.095713444F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31]) ? -0.09566699F : -0.09566159F)) : (data[1] < 859.5D ? -0.09622225F : -0.09578336F)) : 0.08317569F) : (data[30] < 0.4189453721046448D ? -0.09688658F : 0.0906733F);
   }

   public static final byte[] GRPSPLIT0;
   public static final byte[] GRPSPLIT1;
   public static final byte[] GRPSPLIT2;

   static {
      GRPSPLIT0 = new byte[]{-14, 0, -85, 22};
      GRPSPLIT1 = new byte[]{-3, -25, -25, -9, -2, -1, -1, -1, -1, -2, 3};
      GRPSPLIT2 = new byte[]{53, -4, -75, 82, 3, -92, -97, 92, -113, 31, 2};
   }
}
