/*
 * Scores a row with one fixed decision tree. A data[6] equal to 10.0 returns 0.03433679; otherwise
 * a bit-set test on data[48] routes the row to numeric splits on data[55], data[10], data[2] or
 * data[1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_77_class_1 {
   static final double score0(double[] data) {
      double pred = (
         data[6] != 10.0
            ? (
               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
                  ? (data[55] < 0.5 ? (data[10] != 2.0 ? (data[2] < 223.5 ? -0.0956738f : 0.01889152f) : -0.095661394f) : -0.095666945f)
                  : (data[1] < 111.5 ? 0.09437457f : -0.09565232f)
            )
            : 0.03433679f
      );
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{32, 16, -115, 30};
}
