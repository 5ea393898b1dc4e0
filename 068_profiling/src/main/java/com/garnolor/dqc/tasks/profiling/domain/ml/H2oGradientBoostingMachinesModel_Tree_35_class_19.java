/*
 * Returns the leaf value of one fixed decision tree. A level in data[49] found in the one-byte
 * GRPSPLIT0 at offset 33 returns 0.09588889, and other rows go through numeric tests and a
 * GRPSPLIT1 lookup on data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_35_class_19 {
   /**
    * Once past GRPSPLIT0, a data[10] equal to 2.0 narrows the result to a single data[37] test at
    * 937.5.
    */
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 33, (int)data[49]) ?
               (data[10] != 2.0D ?
                  (data[43] < 99.88839721679688D ? (data[5] < 15.226545333862305D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.095726386F : -0.0956588F) :
                     (data[1] < 1329.5D ? -0.09566968F : -0.09571392F)) : -0.095730916F)
                                    : (data[37] < 937.5D ? -0.09568865F : -0.09574546F))
                           : 0.09588889F;
      return pred;
   }

   // Bit sets of categorical levels used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{1};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3};
}
