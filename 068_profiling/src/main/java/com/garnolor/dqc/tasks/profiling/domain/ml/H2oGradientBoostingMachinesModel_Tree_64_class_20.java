/*
 * Evaluates one decision tree on fdata that branches on fdata[59], then on the fdata[35] code in
 * GRPSPLIT0 at offset 1, then on thresholds of fdata[10], fdata[43], fdata[5] and fdata[2].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_20 {
   /**
    * Example: fdata[59] = 1 and fdata[41] = 3 fail the 5.0 test and return 0.09592189.
    */
   static final double score0( double[] fdata) {
      double pred = (!(fdata[59] < 0.5)
         ? (!(fdata[41] < 5.0)
            ? 0.01435501f
            : 0.09592189f)
         : (!GenModel.bitSetContains(
               GRPSPLIT0,
               1,
               (int)fdata[35])
            ? (!(fdata[10] == 2.0)
               ? (!(fdata[43] < 99.88839721679688)
                  ? -0.09565783f
                  : (!(fdata[5] < 15.226545333862305)
                     ? -0.09565333f
                     : -0.09565522f))
               : (!(fdata[2] < 892.5)
                  ? -0.09566018f
                  : -0.09565405f))
            : 0.09125532f));
      return pred;
   }
   public static final byte[] GRPSPLIT0 = {107, 127, -1, -1, -1, -1, -1, -1, -33, 1};
}
