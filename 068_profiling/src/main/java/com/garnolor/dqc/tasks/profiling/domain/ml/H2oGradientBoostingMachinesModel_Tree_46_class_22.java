/*
 * Returns one fixed decision tree's leaf value using only threshold and equality tests on data. A
 * data[14] at or above 0.5205079, or a data[24] at or above 0.5009766, gives a positive leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_46_class_22 {
   static final double score0(double[] data) {
      // NaN in data[14] or data[24] also fails the < test and lands on a positive leaf.
      double pred =
         data[14] < 0.5205078721046448F
            ? (data[24] < 0.5009766221046448F
               ? (data[10] != 2.0
                  ? (data[6] != 9.0 ? (data[39] < 17.5 ? -0.09566519F : -0.095668316F) : -0.09567416F)
                  : (data[37] < 915.5 ? -0.09566157F : -0.095676996F))
               : 0.09383221F)
            : 0.09581376F;
      return pred;
   }
}
