/*
 * Returns the leaf of a small decision tree built only from numeric tests; a data[65] of 0.5 or
 * more, or NaN, yields 0.09626058 straight away.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_6 {
   static final double score0(double[] data) {
      double pred = data[65] < 0.5D ?
         (data[37] < 4995.0D ?
               (data[9] < 44.5D ? (data[21] < 0.3906250596046448D ? (data[10] != 2.0D ? -0.09571424F : -0.09573297F) : 0.06016285F) : (data[10] != 1.0D ? -0.09674655F : -0.09610225F))
               : 0.078509726F)
            : 0.09626058F;
      return pred;
   }
}
