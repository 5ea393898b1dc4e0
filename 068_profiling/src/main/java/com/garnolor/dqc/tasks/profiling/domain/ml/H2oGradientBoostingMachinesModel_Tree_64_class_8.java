/*
 * Scores fdata with one decision tree whose root tests the fdata[45] code against GRPSPLIT0.
 * Members are split once more by the fdata[44] code. Other rows go through fdata[10], fdata[5],
 * fdata[4], fdata[37] and fdata[8], and through set tests on the fdata[47] and fdata[48] codes.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_8 {
   /**
    * Example: an fdata[45] code in GRPSPLIT0 and an fdata[44] code outside GRPSPLIT3 give
    * 0.095653206. Outside GRPSPLIT0, fdata[10] = 2.0 and fdata[37] = 100 give -0.09565386.
    */
   static final double score0( double[] fdata) {
      double pred = (!GenModel.bitSetContains(
            GRPSPLIT0,
            0,
            (int)fdata[45])
         ? (!(fdata[10] == 2.0)
            ? (!(fdata[5] < 15.226545333862305)
               ? (!(fdata[4] < 4273.5)
                  ? -0.09565337f
                  : (!(fdata[37] < 937.5)
                     ? -0.095652245f
                     : -0.09565238f))
               : (!GenModel.bitSetContains(
                     GRPSPLIT1,
                     1,
                     (int)fdata[47])
                  ? (!(fdata[8] < 7.5)
                     ? -0.09565519f
                     : -0.09565427f)
                  : (!GenModel.bitSetContains(
                        GRPSPLIT2,
                        0,
                        (int)fdata[48])
                     ? -0.0956533f
                     : -0.09565264f)))
            : (!(fdata[37] < 937.5)
               ? -0.09565667f
               : -0.09565386f))
         : (!GenModel.bitSetContains(
               GRPSPLIT3,
               0,
               (int)fdata[44])
            ? 0.095653206f
            : 0.09565498f));
      return pred;
   }
   public static final byte[] GRPSPLIT0 = {32, -44, 7, 0};
   public static final byte[] GRPSPLIT1 = {-81, -5, -1, 127, -1, 15};
   public static final byte[] GRPSPLIT2 = {-1, -41, 119, 127};
   public static final byte[] GRPSPLIT3 = {0, -58, 4, 0};
}
