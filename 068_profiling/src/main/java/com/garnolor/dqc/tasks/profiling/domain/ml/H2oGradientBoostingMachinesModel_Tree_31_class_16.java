/*
 * Scores one row with a decision tree whose set tests read data[31] at offset 1 and data[47] at
 * offset 6, and returns the leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_16 {
   static final double score0(double[] data) {
      // Example: data[9]=3, data[55]=0 and data[0]=100 reach 0.09551329 without any table lookup,
      // while data[37] of 4995 or more on the right side gives -0.09830002.
      return data[9] < 7.5D ? (data[55] < 0.5D ? (data[0] < 696.5D ? 0.09551329F : (data[39] < 20.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? -0.09568339F : -0.095664896F) : -0.09579027F)) : 0.09942636F) : (data[37] < 4995.0D ? (!GenModel.bitSetContains(GRPSPLIT1, 6, (int)data[47]) ? (data[30] < 0.9921876192092896D ? (data[27] < 0.01562500186264515D ? -0.09576144F : -0.09572678F) : (data[2] < 669.5D ? -0.096748896F : -0.09573231F)) : 0.07163304F) : -0.09830002F);
   }

   public static final byte[] GRPSPLIT0;
   public static final byte[] GRPSPLIT1;

   static {
      GRPSPLIT0 = new byte[]{-1, 95, -1, -1, -3, -34, -1, 14};
      GRPSPLIT1 = new byte[]{83, 48, 2, 40};
   }
}
