/*
 * Evaluates one fixed decision tree for a row. It tests data[44] against GRPSPLIT0 and, when
 * data[10] is not 2.0, tests data[31] against GRPSPLIT1 with offset 27 before the numeric splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_76_class_8 {
   static final double score0(double[] data) {
      // Only the two bit-set hits give positive leaves, 0.095652506 and 0.09565354; every other
      // path ends near -0.09565.
      double pred = (
         !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[44])
            ? (
               data[10] != 2.0
                  ? (
                     !GenModel.bitSetContains(GRPSPLIT1, 27, (int) data[31])
                        ? (data[71] < 0.5 ? (data[5] < 15.226545333862305 ? -0.09565251f : -0.09565226f) : (data[41] < 17.5 ? -0.0956532f : -0.09565228f))
                        : 0.095652506f
                  )
                  : (data[37] < 937.5 ? -0.09565276f : -0.09565337f)
            )
            : 0.09565354f
      );
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, -58, 4, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 2, 0, 0, 0, 12};
}
