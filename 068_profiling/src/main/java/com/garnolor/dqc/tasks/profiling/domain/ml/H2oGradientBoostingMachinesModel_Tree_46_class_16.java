/*
 * Scores a feature row with one fixed decision tree. A data[6] equal to 3.0 returns 0.09413197 at
 * once. Otherwise the path depends on data[5] and on whether the codes in data[31] and data[47]
 * belong to bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_16 {
   static final double score0(double[] data) {
      // Below the data[5] threshold of 4.556636, the tree reads data[43] and data[31]. At or above
      // it, the tree reads data[42] and tests data[47] twice.
      double pred =
         data[6] != 3.0
            ? (data[5] < 4.556636333465576F
               ? (data[43] < 88.33705139160156
                  ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? -0.09565743F : 0.052441005F)
                  : 0.096005715F)
               : (data[42] < 98.89666748046875
                  ? (!GenModel.bitSetContains(GRPSPLIT1, 6, (int)data[47])
                     ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.09608794F : -0.09566823F)
                     : 0.089896195F)
                  : -0.09582081F))
            : 0.09413197F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, -97, -1, -33, -1, 127, -65, -9, -33, 3};
   /**
    * Read with offset 6 for data[47], while GRPSPLIT2 reads the same column with offset 0. Members
    * here give 0.089896195.
    */
   public static final byte[] GRPSPLIT1 = new byte[]{35, 32, -110, -119};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -3, -1, -1, 7};
}
