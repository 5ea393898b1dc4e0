/*
 * Returns one fixed decision tree's leaf for a row. When data[10] is not 2.0, the cut on data[16]
 * at 0.0498 separates near-constant negative leaves from a branch whose bit-set test on data[47]
 * gates the only positive outputs.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_77_class_13 {
   static final double score0(double[] data) {
      // Example: data[10]=1, data[16]=0.06 and data[47] in GRPSPLIT1 give 0.094238386, while
      // data[16]=0.07 gives 0.067142576.
      double pred = (
         data[10] != 2.0
            ? (
               data[16] < 0.0498046949505806
                  ? (
                     data[71] < 0.5
                        ? (
                           !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                              ? -0.09565251f
                              : (data[43] < 99.82456970214844 ? -0.09565244f : -0.09565234f)
                        )
                        : (data[41] < 21.5 ? -0.095653124f : (data[75] < 0.5 ? -0.09565229f : -0.09565219f))
                  )
                  : (
                     !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                        ? -0.095653616f
                        : (data[16] < 0.06610576808452606 ? 0.094238386f : 0.067142576f)
                  )
            )
            : (data[1] < 942.5 ? -0.09565267f : -0.095653206f)
      );
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -73, -1, -1, -1, 27};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
