/*
 * Evaluates one fixed decision tree for a row. A data[6] equal to 3.0 returns 0.07822045;
 * otherwise data[5] at about 4.557 picks between a branch on data[43] and data[31] and a branch on
 * data[42] and the codes from data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_77_class_16 {
   static final double score0(double[] data) {
      // Example: data[6]=1, data[5]=2 and data[43]=90 skip the bit-set test and return 0.09566309.
      double pred = (
         data[6] != 3.0
            ? (
               data[5] < 4.556636333465576
                  ? (data[43] < 88.33705139160156 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.0956523f : 0.06594991f) : 0.09566309f)
                  : (
                     data[42] < 98.89666748046875
                        ? (
                           !GenModel.bitSetContains(GRPSPLIT1, 6, (int) data[47])
                              ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09566155f : -0.09565272f)
                              : (data[50] < 0.5 ? 0.088791825f : -0.09565218f)
                        )
                        : -0.095656745f
                  )
            )
            : 0.07822045f
      );
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, -97, -33, -1, -1, 127, -1, -73, -1, 3};
   /**
    * GRPSPLIT1 and GRPSPLIT2 are both checked against the data[47] code, with offsets 6 and 0.
    */
   public static final byte[] GRPSPLIT1 = new byte[]{35, 96, 2, 8};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -3, -1, -1, 7};
}
