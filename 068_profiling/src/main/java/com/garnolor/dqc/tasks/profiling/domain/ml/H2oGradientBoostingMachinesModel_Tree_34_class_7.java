/*
 * Returns the leaf value of one fixed decision tree over a row of doubles, mixing numeric tests
 * with categorical tests where GenModel.bitSetContains looks up levels from slots 47 and 35 in the
 * GRPSPLIT bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_34_class_7 {
   /**
    * The second argument to bitSetContains is a bit offset, so GRPSPLIT0 is read with offset 3 and
    * GRPSPLIT3 with offset 1. A data[12] equal to 3.0 skips straight to the GRPSPLIT2 branch.
    */
   static final double score0(double[] data) {
      double pred = data[12] != 3.0D ? (
         !GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47]) ?
            (data[8] < 37.5D ?
                  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[37] < 174.5D ? -0.09569702F : -0.095745474F) : (data[43] < 99.77679443359375D ? -0.09571278F : -0.095742725F))
                  : -0.09623787F)
               : 0.07291932F)
            : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[35]) ? -0.09573481F : -0.09565913F) : 0.093317814F);
      return pred;
   }

   // Bit sets of categorical levels used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{65, 20, 24, 118, 24, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{31, -9, -10, -2, -13, 31};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0, 1};
   public static final byte[] GRPSPLIT3 = new byte[]{-1, -1, -1, -1, -1, -5, -1, 1};
}
