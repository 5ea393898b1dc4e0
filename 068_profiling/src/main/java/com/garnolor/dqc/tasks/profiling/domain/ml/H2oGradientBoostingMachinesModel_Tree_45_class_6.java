/*
 * Walks a fixed four-level decision tree over numeric columns of data and returns the leaf
 * constant. A data[65] of 0.5 or more ends at 0.09582873 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_45_class_6 {
   static final double score0(double[] data) {
      // A NaN in a tested column fails every < test, so it follows the right-hand branch.
      double pred =
         data[65] < 0.5
            ? (data[9] < 47.5
               ? (data[21] < 0.3964844346046448
                  ? (data[10] != 2.0
                     ? (data[43] < 99.77679443359375 ? -0.09566973F : -0.0956756F)
                     : (data[2] < 914.5 ? -0.09566239F : -0.09568018F))
                  : 0.05861196F)
               : (data[24] < 0.1992187798023224 ? -0.09595875F : -0.09565327F))
            : 0.09582873F;
      return pred;
   }
}
