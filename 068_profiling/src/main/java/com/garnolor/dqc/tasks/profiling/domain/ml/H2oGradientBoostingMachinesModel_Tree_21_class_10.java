/*
 * Evaluates one fixed tree in which only data[8] exactly equal to 10 takes the right side. There,
 * data[2] below 348.5 gives 0.11878281 and any other value gives -0.096686006.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_10 {
   static final double score0(double[] data) {
      // When data[8] is not 10, a data[89] of 0.5 or more, or NaN, ends at -0.107858114. A NaN in
      // data[26] fails its test and moves to the data[2] subtree.
      double pred = data[8] != 10.0D ? (data[89] < 0.5D ? (data[26] < 0.1855469048023224D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[50] < 0.5D ? -0.09637716F : -0.09574101F) : (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.096035674F : -0.09573636F)) : (data[2] < 223.5D ? 0.109728545F : (data[30] < 0.6061481833457947D ? -0.096016936F : -0.013125459F))) : -0.107858114F) : (data[2] < 348.5D ? 0.11878281F : -0.096686006F);
      return pred;
   }

   // category bit sets used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{63, 127, -90, -1, 127, 31};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -25, -9, -10, -2, -1, -2, -1, -1, -2, 3};
}
