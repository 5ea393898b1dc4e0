/*
 * Scores one row with a decision tree whose set tests read data[47] and data[31], and returns the
 * leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_11 {
   static final double score0(double[] data) {
      // A miss in GRPSPLIT0 ends at -0.058715735 at once, while a hit goes deeper. If data[6] is
      // exactly 13, no table is read. Example: data[37]=1000 and data[16]=0 reach 0.075851195.
      return data[6] != 13.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? -0.058715735F : (data[42] < 99.90406799316406D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[5] < 15.226545333862305D ? -0.09580996F : -0.09569755F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31]) ? -0.095666155F : -0.09566095F)) : -0.0959727F)) : (data[37] < 937.5D ? -0.104720384F : (data[16] < 0.002480996772646904D ? 0.075851195F : 0.097074576F));
   }

   public static final byte[] GRPSPLIT0;
   public static final byte[] GRPSPLIT1;
   public static final byte[] GRPSPLIT2;

   static {
      GRPSPLIT0 = new byte[]{63, 103, -89, 127, -1, 31};
      GRPSPLIT1 = new byte[]{-1, -25, -25, -10, -2, -1, -2, -1, -1, -2, 3};
      GRPSPLIT2 = new byte[]{53, -8, -75, 82, 7, -94, -97, 90, -121, 31, 2};
   }
}
