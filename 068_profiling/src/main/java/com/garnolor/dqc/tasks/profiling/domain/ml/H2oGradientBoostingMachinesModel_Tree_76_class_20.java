/*
 * Evaluates one fixed decision tree on a row and returns its leaf value. The first two splits test
 * the codes from data[35] and data[34] against the bit sets below, with offsets 12 and 18.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_76_class_20 {
   static final double score0(double[] data) {
      // When data[35] is outside GRPSPLIT0, a NaN in data[22] fails the < test and yields
      // 0.068338774.
      double pred = (
         !GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35])
            ? (
               data[22] < 0.001205251319333911
                  ? (
                     !GenModel.bitSetContains(GRPSPLIT1, 18, (int) data[34])
                        ? (data[4] < 4273.5 ? (data[10] != 2.0 ? -0.0956528f : -0.09565404f) : (data[1] < 781.5 ? -0.09566887f : -0.09565309f))
                        : 0.095653415f
                  )
                  : 0.068338774f
            )
            : 0.09565812f
      );
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{43, -48, 55, 8, 8, 113, -122};
   public static final byte[] GRPSPLIT1 = new byte[]{69, -106, 32, 20, 95, -120, 84, 42};
}
