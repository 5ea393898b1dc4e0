/*
 * Computes one fixed decision tree's output for a row, with the root splitting on data[3] at 86.5.
 * The lower side tests the codes in data[47] and data[48] against GRPSPLIT0, GRPSPLIT1 and
 * GRPSPLIT2. The upper side uses numeric cuts on data[23], data[26], data[7], data[30] and
 * data[37]. Every path returns one float leaf widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_77_class_10 {
   static final double score0(double[] data) {
      // Example: data[3]=90, data[23]=0.5 and data[30]=0.8 give 0.088423535, while data[30]=0.5
      // gives -0.048151303 instead. A NaN in data[3] fails the < test and also goes to this upper
      // side.
      double pred = (
         data[3] < 86.5
            ? (
               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                  ? (
                     !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[48])
                        ? (data[50] < 0.5 ? (data[8] < 8.5 ? -0.09565285f : -0.09565419f) : -0.09565218f)
                        : -0.09565241f
                  )
                  : (
                     data[37] < 313.5
                        ? (
                           data[37] < 77.0
                              ? (data[3] < 47.5 ? -0.09565224f : -0.09565243f)
                              : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? -0.06493814f : -0.09565225f)
                        )
                        : (
                           data[2] < 4855.5
                              ? (data[10] != 1.0 ? -0.095652245f : -0.0956522F)
                              : -0.09565234f
                        )
                  )
            )
            : (
               data[23] < 0.2109375298023224
                  ? (
                     data[26] < 0.4375000596046448
                        ? (
                           data[7] < 1.8930127620697021
                              ? (data[37] < 458.5 ? -0.09565228f : -0.095652364f)
                              : -0.09565312f
                        )
                        : 0.07783826f
                  )
                  : (
                     data[30] < 0.7265625596046448
                        ? -0.048151303f
                        : 0.088423535f
                  )
            )
      );
      return pred;
   }

   /**
    * GRPSPLIT0 and GRPSPLIT2 are both checked against the data[47] code, with offsets 0 and 1.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{-1, -9, -19, -2, -17, 31};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -9, -1, -1};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -1, -1, -1, 15};
}
