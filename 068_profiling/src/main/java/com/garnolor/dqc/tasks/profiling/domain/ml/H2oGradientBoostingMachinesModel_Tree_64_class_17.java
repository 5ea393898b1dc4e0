/*
 * Evaluates one decision tree whose root tests the code in fdata[47] against GRPSPLIT0. Codes in
 * that set return 0.0956822 at once. Other codes descend through thresholds on fdata[1], fdata[43]
 * and fdata[8], and through further set tests on the codes in fdata[47], fdata[31] and fdata[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_17 {
   /**
    * Example: a code outside GRPSPLIT0 with fdata[1] = 50 and fdata[8] = 6 ends at 0.04647286.
    * When fdata[1] is at least 111.5 and fdata[43] is below 99.88839721679688, a code outside
    * GRPSPLIT3 gives -0.09565382.
    */
   static final double score0( double[] fdata) {
      double pred = (!GenModel.bitSetContains(
            GRPSPLIT0,
            0,
            (int)fdata[47])
         ? (!(fdata[1] < 111.5)
            ? (!(fdata[43] < 99.88839721679688)
               ? -0.09571115f
               : (!GenModel.bitSetContains(
                     GRPSPLIT3,
                     0,
                     (int)fdata[47])
                  ? -0.09565382f
                  : (!GenModel.bitSetContains(
                        GRPSPLIT4,
                        0,
                        (int)fdata[47])
                     ? 0.0f
                     : -0.0742503f)))
            : (!(fdata[8] < 5.5)
               ? 0.04647286f
               : (!GenModel.bitSetContains(
                     GRPSPLIT1,
                     1,
                     (int)fdata[31])
                  ? -0.09566797f
                  : (!GenModel.bitSetContains(
                        GRPSPLIT2,
                        0,
                        (int)fdata[32])
                     ? -0.09565242f
                     : -0.09565224f))))
         : 0.0956822f);
      return pred;
   }
   public static final byte[] GRPSPLIT0 = {54, 72, 4, 0};
   public static final byte[] GRPSPLIT1 = {121, -25, -17, -1, -6, -1, -1, -1, -1, -1, 3};
   public static final byte[] GRPSPLIT2 = {123, 101, -9, -16, -33, 109, -15, 63, 31, 105, 15};
   public static final byte[] GRPSPLIT3 = {-1, -1, -33, -1, 127};
   public static final byte[] GRPSPLIT4 = {-1, -1, -33, -1, 127};
}
