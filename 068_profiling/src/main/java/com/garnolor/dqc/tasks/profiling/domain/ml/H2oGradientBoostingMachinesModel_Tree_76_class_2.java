/*
 * Returns the leaf value of one fixed decision tree for a row. It branches on numeric thresholds,
 * on exact equality for coded columns such as data[6], and on whether the truncated codes in
 * data[49] and data[32] fall in the two bit sets below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_76_class_2 {
   static final double score0(double[] data) {
      // Example: data[6]=1, data[25]=0.5, data[29]=0.9 and data[7]=1.0 lead to 0.08236431. A NaN
      // in data[25] fails the < test and takes that same right branch.
      double pred = (
         data[6] != 9.0
            ? (
               data[25] < 0.0019531252328306437
                  ? (
                     !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])
                        ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[32]) ? -0.08189284f : -0.0956528f)
                        : (
                           data[10] != 2.0
                              ? (data[71] < 0.5 ? -0.09018126f : -0.095653474f)
                              : (data[1] < 938.5 ? -0.09565307f : -0.09565405f)
                        )
                  )
                  : (
                     data[29] < 0.8144532442092896
                        ? (data[4] < 1854.5 ? (data[4] < 161.5 ? -0.09565247f : -0.09565226f) : -0.09565262f)
                        : (data[7] < 1.2606446743011475 ? 0.08236431f : -0.0020092342f)
                  )
            )
            : 0.060611706f
      );
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, 111, -2, 15};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -1, -5, -17, -17, -6, -1, -1, -2, 15};
}
