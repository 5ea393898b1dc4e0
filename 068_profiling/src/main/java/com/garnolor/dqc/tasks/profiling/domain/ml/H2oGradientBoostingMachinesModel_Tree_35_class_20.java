/*
 * Returns the leaf value of one fixed decision tree. The root splits on data[59]; the low side
 * checks levels in data[33] and data[47] against the GRPSPLIT bit sets, and the high side tests
 * only data[7].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_35_class_20 {
   /**
    * GRPSPLIT0 is read with offset 2. Example: data[59]=1.0 with data[7]=2.0 gives 0.106279835.
    */
   static final double score0(double[] data) {
      double pred = data[59] < 0.5D ?
               (!GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[33]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[37] < 859.5D ? -0.09571055F : -0.09581117F) :
                  (data[22] < 0.0011458334047347307D ? (data[5] < 15.226545333862305D ? -0.09572168F : -0.095685534F) : -0.09581975F)) : 0.09066073F)
                           :
                           (data[7] < 1.2211147546768188D ? 0.044420946F : 0.106279835F);
      return pred;
   }

   // Bit sets of categorical levels used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{21, -26, -1, -21, -9, -1, -9, -1, -1, 5};
   public static final byte[] GRPSPLIT1 = new byte[]{127, -17, -1, -2, -1, 31};
}
