/*
 * Returns one leaf of a short fixed decision tree, in which an exact test on data[8] leads either
 * to thresholds on data[37] and data[42] or to a test on data[50].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_1 {
   static final double score0(double[] data) {
      double pred;
      if (data[8] != 9.0) {
         // Two thresholds on data[37] form bands: 4995 or more (or NaN) gives 0.0486, from 1717.5
         // up to 4995 gives -0.0965 (2000, for example), and below 1717.5 the row goes on to
         // data[42].
         if (!(data[37] < 4995.0)) {
            pred = 0.04864634F;
         } else if (!(data[37] < 1717.5)) {
            pred = -0.096514285F;
         } else if (data[42] < 99.52029418945312) {
            if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
               pred = -0.09587985F;
            } else {
               pred = 0.084452346F;
            }
         } else {
            pred = -0.09594206F;
         }
      } else if (!(data[50] < 0.5)) {
         pred = -0.09565375F;
      } else {
         pred = 0.026830988F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{32, 16, -116, 78};
}
