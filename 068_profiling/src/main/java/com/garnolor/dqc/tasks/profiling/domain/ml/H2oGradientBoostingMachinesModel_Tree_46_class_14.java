/*
 * Walks one fixed decision tree over a feature row and returns the reached leaf. Under the
 * data[48] split, data[39] is cut repeatedly at 12.5, 32.5, 41.5 and 72.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_14 {
   static final double score0(double[] data) {
      // Example: data[8] not 7.0, a data[48] code outside GRPSPLIT0 and data[39] = 20 give
      // 0.026674591.
      double pred =
         data[8] != 7.0
            ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])
               ? (data[39] < 41.5
                  ? (data[39] < 32.5
                     ? (data[39] < 12.5 ? -0.09780902F : 0.026674591F)
                     : 0.07541946F)
                  : (data[41] < 9.5
                     ? -0.097327515F
                     : (data[39] < 72.5 ? -0.09601392F : 0.049539525F)))
               : 0.09521491F)
            : 0.01197149F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{64, 0, -120, 7};
}
