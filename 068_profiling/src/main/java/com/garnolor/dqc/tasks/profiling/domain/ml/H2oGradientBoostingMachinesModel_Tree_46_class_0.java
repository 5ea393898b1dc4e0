/*
 * Evaluates one fixed decision tree on a feature row and returns the reached leaf's value. It uses
 * numeric thresholds plus bit-set tests on the category codes in data[31] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_0 {
   static final double score0(double[] data) {
      // Example: data[7] = 4.0 fails the first test and returns 0.038575742, and no other index is
      // read on that path.
      double pred =
         data[7] < 3.485917091369629F
            ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])
               ? (data[50] < 0.5
                  ? (data[10] < 1.5
                     ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.09566908F : -0.09565327F)
                     : (data[1] < 625.5 ? -0.09579045F : -0.09567423F))
                  : (data[1] < 781.5
                     ? 0.09083908F
                     : (data[23] < 0.5000000596046448F ? -0.0956579F : -0.09565303F)))
               : 0.09571652F)
            : 0.038575742F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{96, 0, 35, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -17, -9, -2, -1, -1, -1, -1, -1, 3};
}
