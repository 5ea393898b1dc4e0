/*
 * Returns the leaf value of one fixed decision tree built mostly from repeated thresholds on
 * data[39] and data[7], with one bit-set lookup of the level in data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_35_class_15 {
   /**
    * Example: data[39]=20.0 fails both 11.5 and 17.5, so data[7] decides, and data[7]=2.0 fails
    * 1.558366 and returns 0.092898265.
    */
   static final double score0(double[] data) {
      double pred = data[39] < 11.5D ?
               (data[39] < 8.5D ?
                  (data[39] < 6.5D ? (data[39] < 4.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31]) ? -0.09567741F : -0.02151311F) : 0.10884315F) : -0.11975857F)
                  : 0.11929275F)
                           :
                           (data[39] < 17.5D ?
                  -0.11381128F
                              :
                              (data[7] < 1.558366060256958D
                  ? (data[4] < 429.5D ? -0.096438244F : (data[7] < 1.10098135471344D ? -0.095709905F : -0.09588785F))
                                 : 0.092898265F));
      return pred;
   }

   // Bit set of categorical levels used by the group split
   public static final byte[] GRPSPLIT0 = new byte[]{-3, -17, 103, -2, 63, -35, -1, -21, -37, -4, 3};
}
