/*
 * Returns the leaf value of one fixed decision tree. The root splits on data[82] at 0.5; the low
 * side mixes thresholds with level checks on data[48] and data[47], and the high side tests only
 * data[29].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_35_class_18 {
   /**
    * GRPSPLIT1 is read with offset 9, GRPSPLIT0 with offset 0.
    */
   static final double score0(double[] data) {
      double pred = data[82] < 0.5D ?
               (data[39] < 108.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? -0.096416146F :
            (!GenModel.bitSetContains(GRPSPLIT1, 9, (int)data[47]) ? (data[43] < 99.77679443359375D ? -0.095722295F : -0.095876716F) : (data[8] < 15.5D ? 0.054307207F : -0.095659666F)))
                                  : (data[5] < 8.113272666931152D ? 0.059714016F : -0.096099176F))
               : (data[29] < 0.02050781436264515D ? 0.09632406F : 0.032816652F);
      return pred;
   }

   // Bit sets of categorical levels used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{-81, -17, -17, -1, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{59, 67, 0, 15, 12};
}
