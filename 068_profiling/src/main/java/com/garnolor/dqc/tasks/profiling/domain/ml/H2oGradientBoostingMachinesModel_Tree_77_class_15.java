/*
 * Scores a row with one fixed decision tree whose first splits put data[39] into three bands at
 * 7.5 and 9.5. The lowest band also tests data[10] and the code in data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_77_class_15 {
   static final double score0(double[] data) {
      // Example: data[39]=12, data[2]=500 and data[7]=2.0 give 0.09203538, while a data[2] not
      // below 971.5 gives -0.06556998.
      double pred = (
         data[39] < 7.5
            ? (
               data[10] != 2.0
                  ? (
                     !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])
                        ? (data[39] < 5.5 ? (data[37] < 157.5 ? -0.09565971f : -0.095652826f) : 0.07224665f)
                        : 0.084236406f
                  )
                  : -0.038665026f
            )
            : (
               data[39] < 9.5
                  ? 0.09079341f
                  : (
                     data[2] < 971.5
                        ? (data[7] < 1.8191537857055664 ? (data[4] < 338.5 ? -0.09566131f : -0.095655434f) : 0.09203538f)
                        : -0.06556998f
                  )
            )
      );
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
