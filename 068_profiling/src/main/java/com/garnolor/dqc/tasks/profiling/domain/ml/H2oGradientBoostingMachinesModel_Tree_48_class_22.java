/*
 * Uses only numeric comparisons, with no set tests, to pick one leaf of a fixed decision tree for
 * a feature row, and returns it as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_48_class_22 {
   static final double score0(double[] data) {
      double pred;
      // Any data[24] of at least 0.744, or a NaN, yields the only positive leaf in the tree.
      if (!(data[24] < 0.7441407442092896)) {
         pred = 0.09578523F;
      } else if (data[10] != 2.0) {
         // This is an exact test: only a data[6] of 9.0 takes the separate leaf, and 9.5 or NaN
         // stay on this side.
         if (data[6] != 9.0) {
            if (data[39] < 9.5) {
               if (data[55] < 0.5) {
                  pred = -0.095662415F;
               } else {
                  pred = -0.09566056F;
               }
            } else if (data[29] < 0.0859375149011612) {
               pred = -0.09565504F;
            } else {
               pred = -0.09566552F;
            }
         } else {
            pred = -0.09566902F;
         }
      } else if (data[37] < 886.5) {
         pred = -0.09565901F;
      } else {
         pred = -0.095671244F;
      }

      return pred;
   }
}
