/*
 * Computes one fixed decision tree's output for a row. It splits data[39] at 7.5 and 9.5 and,
 * above those cuts, data[2] at 971.5 before two bit-set tests on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_77_class_14 {
   static final double score0(double[] data) {
      // Example: data[39]=8 falls between the two cuts and returns -0.09726232, while data[39]=3
      // with data[71]=1 returns 0.04478128.
      double pred = (
         data[39] < 7.5
            ? (
               data[71] < 0.5
                  ? (data[10] != 2.0 ? (data[39] < 5.5 ? (data[6] < 13.5 ? -0.09565422f : -0.09565238f) : -0.09565553f) : -0.09575663f)
                  : 0.04478128f
            )
            : (
               data[39] < 9.5
                  ? -0.09726232f
                  : (
                     data[2] < 971.5
                        ? (
                           !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                              ? -0.09566077f
                              : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09565457f : -0.017146032f)
                        )
                        : 0.067650005f
                  )
            )
      );
      return pred;
   }

   /**
    * Both bit sets are checked against the same data[47] code, each with offset 0.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -2, -1, 3};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -65, -1, -1};
}
