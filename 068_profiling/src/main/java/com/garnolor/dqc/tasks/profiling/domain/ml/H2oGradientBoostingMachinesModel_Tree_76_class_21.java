/*
 * Computes one fixed decision tree's output for a row. A data[41] of exactly 2.0 returns
 * 0.06520777; otherwise a code test on data[33], then numeric splits on data[71], data[39],
 * data[41], data[8] and data[75], pick the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_76_class_21 {
   static final double score0(double[] data) {
      // Example: with data[33] not in the set, data[41]=40, data[71]=1 and data[75]=1 give
      // 0.09566435.
      double pred = (
         data[41] != 2.0
            ? (
               !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[33])
                  ? (
                     data[71] < 0.5
                        ? (data[39] < 221.5 ? (data[39] < 85.5 ? 0.012379471f : -0.0959178f) : 0.08900534f)
                        : (
                           data[41] < 33.5
                              ? (data[8] != 3.0 ? -0.09586976f : -0.012357145f)
                              : (data[75] < 0.5 ? -0.0029519023f : 0.09566435f)
                        )
                  )
                  : 0.09451894f
            )
            : 0.06520777f
      );
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{119, 127, 64, 2, -15, -41, 6, -58, 126, 6};
}
