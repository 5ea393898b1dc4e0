/*
 * Evaluates one decision tree whose root checks the fdata[49] code against GRPSPLIT0 at offset 3,
 * and codes in that set return 0.09157284. Other rows descend through a second set test on the
 * fdata[47] code, thresholds on fdata[2], fdata[5], fdata[28], fdata[37], fdata[7], fdata[8] and
 * fdata[9], and a set test on the fdata[31] code.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_5 {
   /**
    * Example: codes outside both root sets with fdata[2] = 500 give -0.09565678. An fdata[47] code
    * inside GRPSPLIT1 with fdata[5] = 10, fdata[8] = 3 and fdata[9] = 2 gives -0.095652446.
    */
   static final double score0( double[] fdata) {
      double pred = (!GenModel.bitSetContains(
            GRPSPLIT0,
            3,
            (int)fdata[49])
         ? (!GenModel.bitSetContains(
               GRPSPLIT1,
               0,
               (int)fdata[47])
            ? (!(fdata[2] < 390.5)
               ? -0.09565678f
               : (!GenModel.bitSetContains(
                     GRPSPLIT2,
                     1,
                     (int)fdata[31])
                  ? -0.095654055f
                  : -0.09565381f))
            : (!(fdata[5] < 15.226545333862305)
               ? (!(fdata[28] < 0.0507812574505806)
                  ? (!(fdata[37] < 4842.5)
                     ? -0.09565998f
                     : -0.095652826f)
                  : (!(fdata[7] < 1.1689302921295166)
                     ? -0.09565238f
                     : 0.09122753f))
               : (!(fdata[8] < 9.5)
                  ? -0.09568603f
                  : (!(fdata[9] < 7.5)
                     ? -0.0956539f
                     : -0.095652446f))))
         : 0.09157284f);
      return pred;
   }
   public static final byte[] GRPSPLIT0 = {1, 0, -119, -48};
   public static final byte[] GRPSPLIT1 = {-1, 115, -2, -2, -1, 31};
   public static final byte[] GRPSPLIT2 = {-1, -9, -1, -1, -2, -1, -1, 3};
}
