/*
 * Computes one decision tree's leaf value for a feature row. score0 branches on thresholds in
 * data[6], data[3], data[42] and data[30], and on three constant bit sets that classify the codes
 * in data[47], data[48] and data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_1 {
   static final double score0(double[] data) {
      // Example: data[6] = 10.0 returns 0.034352724 at once. Otherwise, a data[3] of 173.5 or more
      // skips every bit-set test.
      double pred =
         data[6] != 10.0
            ? (data[3] < 173.5
               ? (data[42] < 99.49630737304688
                  ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])
                     ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.09584256F : -0.09567371F)
                     : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49]) ? -0.09567001F : 0.09048819F))
                  : -0.097860545F)
               : (data[30] < 0.9960938692092896F
                  ? (data[1] < 232.5 ? (data[10] != 1.0 ? -0.09566603F : -0.09566029F) : -0.095804244F)
                  : 0.047108445F))
            : 0.034352724F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 50, -21, 94};
   public static final byte[] GRPSPLIT1 = new byte[]{127, -17, -11, -2, -1, 31};
   /**
    * This set is checked only for rows whose data[48] code is in GRPSPLIT0. Membership here gives
    * that subtree's one positive leaf, 0.09048819.
    */
   public static final byte[] GRPSPLIT2 = new byte[]{-1, 127, 78, -1, 15};
}
