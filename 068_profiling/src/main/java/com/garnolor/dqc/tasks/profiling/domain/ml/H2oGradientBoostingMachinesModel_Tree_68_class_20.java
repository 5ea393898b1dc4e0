/*
 * Evaluates one fixed decision tree on a row, rooted at a category-set test of data[35] with
 * offset 12.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_68_class_20 {
   static final double score0(double[] data) {
      // Example: data[35] outside GRPSPLIT0 and data[22] = 0.01 give 0.082539216.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 12, (int)data[35]) ? (data[22] < 0.001205251319333911D ? (data[59] < 0.5D ? (data[10] != 2.0D ? (data[43] < 99.77679443359375D ? -0.06842914F : -0.095655166F) : (data[1] < 937.5D ? -0.09565336F : -0.095656976F)) : -0.04144717F) : 0.082539216F) : 0.095663436F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{43, -112, 63, 8, 8, 113, -122};
}
