/*
 * Returns the leaf value of one fixed decision tree. The root splits on data[50] below 0.5, and
 * the only categorical test reads data[47] against GRPSPLIT0 with offset 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_35_class_0 {
   /**
    * A NaN in data[50] fails the test and follows the data[29] side.
    */
   static final double score0(double[] data) {
      double pred = data[50] < 0.5D ?
         (data[95] < 0.5D ?
               (data[7] < 3.0580053329467773D
                  ? (data[10] < 1.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47]) ? -0.095712274F : 0.056132067F) : -0.095829025F) : 0.027786661F)
               : -0.09714786F)
                           : (data[29] < 0.0029296879656612873D
                  ? (data[16] < 0.06928565353155136D ? (data[8] < 10.5D ? -0.095659085F : -0.0956744F) : 0.094701424F)
                  : 0.097915865F);
      return pred;
   }

   // Bit set of categorical levels used by the group split
   public static final byte[] GRPSPLIT0 = new byte[]{33, 62, 80, 71, 56, 1};
}
