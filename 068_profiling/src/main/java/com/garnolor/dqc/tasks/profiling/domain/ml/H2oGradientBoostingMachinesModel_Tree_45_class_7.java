/*
 * Maps one feature row to a leaf value of a fixed decision tree. score0 mixes threshold tests,
 * equality tests and tests of whether category codes belong to the bit sets GRPSPLIT0 and
 * GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_7 {
   static final double score0(double[] data) {
      // Equality tests send NaN down the != branch, since NaN != 3.0 is true, while < tests send
      // it right.
      double pred =
         data[12] != 3.0
            ? (!GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[47])
               ? (data[10] < 1.5
                  ? (data[37] < 4995.0
                     ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.09567054F : -0.09565338F)
                     : -0.09576327F)
                  : (data[30] < 0.1953125298023224
                     ? (data[2] < 859.5 ? -0.09566806F : -0.09568325F)
                     : -0.0956608F))
               : 0.077605255F)
            : (data[23] < 0.5117188096046448
               ? (data[37] < 100.5 ? -0.095659055F : -0.09569587F)
               : 0.09175173F);
      return pred;
   }

   /**
    * Membership set for data[47], read with offset 2. It is checked only when data[12] is not 3.0.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{3, 40, 48, -24, 48, 2};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, 111, -65, -16, -33, -1, -2, -1, -1, 3};
}
