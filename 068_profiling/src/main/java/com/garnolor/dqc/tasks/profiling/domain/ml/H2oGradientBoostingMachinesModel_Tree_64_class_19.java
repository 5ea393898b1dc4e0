/*
 * Evaluates one decision tree on fdata. The root tests the fdata[49] code against a one-byte set
 * at offset 33, and members of that set return 0.095657036. Rows outside it descend through
 * fdata[10], fdata[5], fdata[4] and fdata[37], and through set tests on the codes in fdata[31] and
 * fdata[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_64_class_19 {
   /**
    * Example: a code outside GRPSPLIT0 with fdata[10] = 2.0 and fdata[37] = 1000 gives
    * -0.09565667. With fdata[10] = 1, fdata[5] = 20 and fdata[4] = 5000 the result is -0.09565337.
    */
   static final double score0( double[] fdata) {
      double pred = (!GenModel.bitSetContains(
            GRPSPLIT0,
            33,
            (int)fdata[49])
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
                     (int)fdata[31])
                  ? (!GenModel.bitSetContains(
                        GRPSPLIT2,
                        1,
                        (int)fdata[47])
                     ? -0.09565449f
                     : -0.09565256f)
                  : (!GenModel.bitSetContains(
                        GRPSPLIT3,
                        0,
                        (int)fdata[31])
                     ? -0.09565228f
                     : -0.0956522f)))
            : (!(fdata[37] < 937.5)
               ? -0.09565667f
               : -0.09565386f))
         : 0.095657036f);
      return pred;
   }
   public static final byte[] GRPSPLIT0 = {1};
   public static final byte[] GRPSPLIT1 = {-1, -17, -17, -1, -2, -1, -1, -1, -1, -1, 3};
   public static final byte[] GRPSPLIT2 = {-81, -5, 111, 127, -1, 15};
   public static final byte[] GRPSPLIT3 = {-15, -17, -75, -2, -77, -65, -97, 124, -113, -1, 7};
}
