/*
 * Evaluates one fixed decision tree on a row. A data[36] of 968.5 or more, or NaN, ends at
 * 0.065753914 without reading any other column.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_76_class_4 {
   static final double score0(double[] data) {
      // Example: data[36]=100, data[6]=5 and data[12]=6 give 0.08886529, because data[6] is below
      // 11.
      double pred = (
         data[36] < 968.5
            ? (
               data[6] < 3.0
                  ? 0.04886974f
                  : (
                     data[12] < 4.5
                        ? (data[39] < 25.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? -0.09394064f : 0.07034527f) : (data[41] < 34.5 ? -0.09565548f : -0.095654964f))
                        : (data[6] < 11.0 ? 0.08886529f : (data[28] < 0.0546875074505806 ? -0.09565219f : -0.09565396f))
                  )
            )
            : 0.065753914f
      );
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
