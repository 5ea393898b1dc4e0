/*
 * Returns the leaf value of one fixed decision tree in which data[39] is tested at 11.5, 8.5 and
 * 6.5 on one path and at 39.5 and 31.0 on another.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_35_class_14 {
   /**
    * Example: data[39]=7.0 passes 11.5 and 8.5 but fails 6.5, returning 0.13697764.
    */
   static final double score0(double[] data) {
      double pred = data[39] < 11.5D ? (data[39] < 8.5D ? (data[39] < 6.5D ? (data[10] != 2.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? -0.1010203F : -0.07800926F) : -0.108532466F) : 0.13697764F) : -0.12384075F)
                           :
                           (data[37] < 947.0D ? (data[40] != 4.0D ? (data[39] < 39.5D ? (data[39] < 31.0D ? -0.071515635F : 0.10126261F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.09616677F : -0.013841474F)) : 0.058360185F) : 0.11148939F);
      return pred;
   }

   // Bit sets of categorical levels used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -17, -1, 15};
   public static final byte[] GRPSPLIT1 = new byte[]{-2, -65, -1, 7};
}
