/*
 * Returns the leaf of one fixed decision tree for a row. A code in data[49] that is found in
 * GRPSPLIT0 with offset 2 goes straight to 0.093968794.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_76_class_7 {
   static final double score0(double[] data) {
      // Example: with data[49] outside the set, data[23]=1.0 and data[8]=4 reach 0.088422015. A
      // NaN in data[23] takes that same branch.
      double pred = (
         !GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49])
            ? (
               data[23] < 0.9853516817092896
                  ? (
                     data[10] != 2.0
                        ? (data[71] < 0.5 ? (data[41] < 17.5 ? -0.095652446f : -0.095652804f) : (data[41] < 34.5 ? -0.095653035f : -0.09565229f))
                        : (data[37] < 915.5 ? -0.09565278f : -0.09565392f)
                  )
                  : (data[8] < 5.5 ? 0.088422015f : (data[25] < 0.0390625037252903 ? (data[1] < 563.5 ? -0.09565267f : -0.09565221f) : -0.09565365f))
            )
            : 0.093968794f
      );
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{17, 0, 26, 41, 1};
}
